/*
 * Keeps the thirteen column OIDs of the standard ipRouteTable in a TreeMap keyed by column name,
 * filled once when the class loads.
 */
package org.cyberix.ems.web.server.snmp.system;

import java.util.TreeMap;

import org.snmp4j.smi.OID;

/**
 * SNMP-IP-MIB::ipRouteTable NON-Cyberix MIB
 * 
 * 
 */
public class IPROUTEOIDs {

	public static boolean inited = false;
	/**
	 * Iteration follows key spelling, so ipRouteAge (column 10) comes before ipRouteDest (column
	 * 1). Entries carry no row index.
	 */
	public static TreeMap<String, OID> ipRouteTable = new TreeMap<String, OID>();

	static {
		ipRouteTable.put("ipRouteDest", new OID("1.3.6.1.2.1.4.21.1.1"));
		ipRouteTable.put("ipRouteIfIndex", new OID("1.3.6.1.2.1.4.21.1.2"));
		ipRouteTable.put("ipRouteMetric1", new OID("1.3.6.1.2.1.4.21.1.3"));
		ipRouteTable.put("ipRouteMetric2", new OID("1.3.6.1.2.1.4.21.1.4"));
		ipRouteTable.put("ipRouteMetric3", new OID("1.3.6.1.2.1.4.21.1.5"));
		ipRouteTable.put("ipRouteMetric4", new OID("1.3.6.1.2.1.4.21.1.6"));
		ipRouteTable.put("ipRouteNextHop", new OID("1.3.6.1.2.1.4.21.1.7"));
		ipRouteTable.put("ipRouteType", new OID("1.3.6.1.2.1.4.21.1.8"));
		ipRouteTable.put("ipRouteProto", new OID("1.3.6.1.2.1.4.21.1.9"));
		ipRouteTable.put("ipRouteAge", new OID("1.3.6.1.2.1.4.21.1.10"));
		ipRouteTable.put("ipRouteMask", new OID("1.3.6.1.2.1.4.21.1.11"));
		ipRouteTable.put("ipRouteMetric5", new OID("1.3.6.1.2.1.4.21.1.12"));
		ipRouteTable.put("ipRouteInfo", new OID("1.3.6.1.2.1.4.21.1.13"));
	}
}
