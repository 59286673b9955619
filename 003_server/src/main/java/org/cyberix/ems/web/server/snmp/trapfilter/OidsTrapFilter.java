/*
 * Holds a public, mutable table that maps names to the OIDs of four trap filter fields. The static
 * initializer fills it when the class first loads, and inited is set to true only after all four
 * entries are in place.
 */
package org.cyberix.ems.web.server.snmp.trapfilter;

import java.util.TreeMap;

import org.snmp4j.smi.OID;

public final class OidsTrapFilter {

	public static TreeMap<String, OID> TrapFilterTable = null;

	public static boolean inited = false;

	static  {
		TrapFilterTable = new TreeMap<String, OID>();

		TrapFilterTable.put("trapOid", new OID("1.3.6.1.4.1.35265.12.1.1.1"));
		TrapFilterTable.put("trapName", new OID("1.3.6.1.4.1.35265.12.1.1.2"));
		TrapFilterTable.put("trapFiltered", new OID("1.3.6.1.4.1.35265.12.1.1.3"));
		TrapFilterTable.put("trapUniCode", new OID("1.3.6.1.4.1.35265.12.1.1.4"));

		inited = true;
	}



}
