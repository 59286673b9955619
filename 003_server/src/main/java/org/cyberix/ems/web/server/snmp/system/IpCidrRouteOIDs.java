/*
 * Names columns of the standard ipCidrRouteEntry and builds each column's OID on demand.
 */
package org.cyberix.ems.web.server.snmp.system;

import org.snmp4j.smi.OID;

/**
 * SNMP-IP-FORWARD-MIB NON-Cyberix MIB
 * 
 * 
 */
public enum IpCidrRouteOIDs {
	ipCidrRouteDest(1), 
	ipCidrRouteMask(2),
	ipCidrRouteTos(3), 
	ipCidrRouteNextHop(4),
	ipCidrRouteifIndex(5),
	ipCidrRouteProto(7),
	ipCidrRouteAge(8),
	ipCidrRouteNextHopeAs(10),
	ipCidrRouteMetric1(11),
	ipCidrRouteStatus(16);

	private final int column;

	private static final String IP_CIDR_ROUTE_ENTRY = "1.3.6.1.2.1.4.24.4.1";

	IpCidrRouteOIDs(int index) {
		this.column = index;
	}

	/**
	 * Builds a fresh OID on each call, so callers may append a row index without changing later
	 * results. For example, ipCidrRouteNextHop gives 1.3.6.1.2.1.4.24.4.1.4.
	 */
	public OID buildOid() {
		return new OID(IP_CIDR_ROUTE_ENTRY).append(column);
	}
}
