/*
 * Keeps the eight column OIDs of the standard ipNetToPhysicalTable in a TreeMap keyed by column
 * name, filled once when the class loads.
 */
package org.cyberix.ems.web.server.snmp.system;

import java.util.TreeMap;

import org.snmp4j.smi.OID;

/**
 * SNMP-IP-MIB::ipNetToPhysicalTable NON-Cyberix MIB
 * 
 * 
 */
public class IPNETTOPHYSICALOIDs {

	public static boolean inited = false;
	/**
	 * Iteration follows the key names, not the column numbers. For example, ipNetToPhysicalIfIndex
	 * (column 1) comes after ipNetToPhysicalLastUpdated (column 5). Entries carry no row index.
	 */
	public static TreeMap<String, OID> ipNetToPhysicalTable = new TreeMap<String, OID>();

	static {
		ipNetToPhysicalTable.put("ipNetToPhysicalIfIndex", new OID("1.3.6.1.2.1.4.35.1.1"));
		ipNetToPhysicalTable.put("ipNetToPhysicalNetAddressType", new OID("1.3.6.1.2.1.4.35.1.2"));
		ipNetToPhysicalTable.put("ipNetToPhysicalNetAddress", new OID("1.3.6.1.2.1.4.35.1.3"));
		ipNetToPhysicalTable.put("ipNetToPhysicalPhysAddress", new OID("1.3.6.1.2.1.4.35.1.4"));
		ipNetToPhysicalTable.put("ipNetToPhysicalLastUpdated", new OID("1.3.6.1.2.1.4.35.1.5"));
		ipNetToPhysicalTable.put("ipNetToPhysicalType", new OID("1.3.6.1.2.1.4.35.1.6"));
		ipNetToPhysicalTable.put("ipNetToPhysicalState", new OID("1.3.6.1.2.1.4.35.1.7"));
		ipNetToPhysicalTable.put("ipNetToPhysicalRowStatus", new OID("1.3.6.1.2.1.4.35.1.8"));
	}
}
