/*
 * Names the columns of the Wi-Fi tunnel table and maps each name to its column OID, so one string
 * constant serves as both the map key and the column label.
 */
package org.cyberix.ems.web.server.snmp.esr;

import java.util.TreeMap;

import org.snmp4j.smi.OID;

public class TunnelWiFiTable {
    public static final String IfIndex = "tunnelWiFiIfIndex";
    public static final String descr = "tunnelWiFiDescr";
    public static final String addressType = "tunnelWiFiAddressType";
    public static final String addressLocal = "tunnelWiFiLocalAddress";
    public static final String addressRemote = "tunnelWiFiRemoteAddress";
    public static final String inOctets = "tunnelWiFiHCInOctets";
    public static final String outOctets = "tunnelWiFiHCOutOctets";
    public static final String wifiMode = "tunnelWiFiMode";
    public static final TreeMap<String, OID> tunnelWiFiTable;
    
    static {
        // Columns 2 to 9 under main are registered, and column 1 has no entry. The TreeMap
        // iterates in key order, so tunnelWiFiAddressType comes first, not tunnelWiFiIfIndex.
        tunnelWiFiTable = new TreeMap<>();
        tunnelWiFiTable.put(IfIndex, new OID("1.3.6.1.4.1.35265.21.4.1.2"));
        tunnelWiFiTable.put(descr, new OID("1.3.6.1.4.1.35265.21.4.1.3"));
        tunnelWiFiTable.put(addressType, new OID("1.3.6.1.4.1.35265.21.4.1.4"));
        tunnelWiFiTable.put(addressLocal, new OID("1.3.6.1.4.1.35265.21.4.1.5"));
        tunnelWiFiTable.put(addressRemote, new OID("1.3.6.1.4.1.35265.21.4.1.6"));
        tunnelWiFiTable.put(inOctets, new OID("1.3.6.1.4.1.35265.21.4.1.7"));
        tunnelWiFiTable.put(outOctets, new OID("1.3.6.1.4.1.35265.21.4.1.8"));
        tunnelWiFiTable.put(wifiMode, new OID("1.3.6.1.4.1.35265.21.4.1.9"));
    }
    
    /**
     * The prefix shared by every column OID in tunnelWiFiTable.
     */
    public static final OID main = new OID("1.3.6.1.4.1.35265.21.4.1");
}
