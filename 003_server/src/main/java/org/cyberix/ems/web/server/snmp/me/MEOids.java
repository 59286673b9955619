/*
 * Holds SNMP OIDs in static fields: a name-keyed table with two interface columns and a scalar
 * count, both filled in the static block, plus a firmware-version OID set inline.
 */
package org.cyberix.ems.web.server.snmp.me;

import java.util.TreeMap;

import org.snmp4j.smi.OID;

public class MEOids {

	public static TreeMap<String, OID> ifPhysTable = null;

	public static OID ifPhysNumber = null;

	public static OID firmwareVersion = new OID("1.3.6.1.2.1.47.1.1.1.1.10.1");

	static {
		ifPhysTable = new TreeMap<String, OID>();
		ifPhysTable.put("ifPhysIndex", new OID("1.3.6.1.4.1.35265.1.146.1.8.1.1.1"));
		ifPhysTable.put("ifPhysDescr", new OID("1.3.6.1.4.1.35265.1.146.1.8.1.1.2"));

		ifPhysNumber = new OID("1.3.6.1.4.1.35265.1.146.1.10.1.0");
	}

}
