/*
 * Holds the OSPF-MIB object identifiers (under 1.3.6.1.2.1.14) that the OSPF trap handler compares
 * against trap variable bindings. The first two end in the scalar instance suffix .0, and the
 * others are table column identifiers.
 */
package org.cyberix.ems.web.server.snmp.marvell;

import org.snmp4j.smi.OID;

/**
 * Object identificators
 */
public class MarvellOids {
	public static final OID ospfRouterId = new OID("1.3.6.1.2.1.14.1.1.0");
	public static final OID ospfExtLsdbLimit = new OID("1.3.6.1.2.1.14.1.11.0");
	public static final OID ospfAddressLessIf = new OID("1.3.6.1.2.1.14.7.1.2");
	public static final OID ospfIfIpAddress = new OID("1.3.6.1.2.1.14.7.1.1");
	public static final OID ospfLsdbLsid = new OID("1.3.6.1.2.1.14.4.1.3");
	public static final OID ospfNbrIpAddr = new OID("1.3.6.1.2.1.14.10.1.1");
	public static final OID ospfVirtIfNeighbor = new OID("1.3.6.1.2.1.14.9.1.2");
	public static final OID ospfVirtNbrRtrId = new OID("1.3.6.1.2.1.14.11.1.2");
	public static final OID ospfLsdbType = new OID("1.3.6.1.2.1.14.4.1.2");
}
