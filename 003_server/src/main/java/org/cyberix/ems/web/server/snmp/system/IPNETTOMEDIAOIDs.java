/*
 * Keeps the column OIDs of the standard ipNetToMediaTable in a TreeMap keyed by column name,
 * filled once when the class loads.
 */
package org.cyberix.ems.web.server.snmp.system;

import java.util.TreeMap;

import org.snmp4j.smi.OID;

/**
 * SNMP-IP-MIB::ipNetToMediaTable NON-Cyberix MIB
 * 
 * 
 */
public class IPNETTOMEDIAOIDs {

	public static boolean inited = false;
	/**
	 * Values are column OIDs without a row index.
	 */
	public static TreeMap<String, OID> ipNetToMediaTable = new TreeMap<String, OID>();

	static {
		ipNetToMediaTable.put("ipNetToMediaIfIndex", new OID("1.3.6.1.2.1.4.22.1.1"));
		ipNetToMediaTable.put("ipNetToMediaPhysAddress", new OID("1.3.6.1.2.1.4.22.1.2"));
		ipNetToMediaTable.put("ipNetToMediaNetAddress", new OID("1.3.6.1.2.1.4.22.1.3"));
		ipNetToMediaTable.put("ipNetToMediaType", new OID("1.3.6.1.2.1.4.22.1.4"));
	}
}
