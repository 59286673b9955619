/*
 * Maps the three ipAddrTable column names to their column OIDs; a row index must be appended to
 * read a cell.
 */
package org.cyberix.ems.web.server.snmp.system;

import java.util.TreeMap;

import org.snmp4j.smi.OID;

/**
 * IP-MIB::ipAddrTable (RFC 1213/4293, NON-Cyberix MIB): the IPv4 addresses of the device,
 * indexed by the address. Values are column OIDs without a row index.
 */
public class IPADDROIDs {

    /**
     * The TreeMap keeps the column names in alphabetical order.
     */
    public static TreeMap<String, OID> ipAddTable = new TreeMap<String, OID>();

    static {
        ipAddTable.put("ipAdEntAddr", new OID("1.3.6.1.2.1.4.20.1.1"));
        ipAddTable.put("ipAdEntIfIndex", new OID("1.3.6.1.2.1.4.20.1.2"));
        ipAddTable.put("ipAdEntNetMask", new OID("1.3.6.1.2.1.4.20.1.3"));
    }
}
