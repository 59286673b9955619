/*
 * Collects the OIDs the server reads from and writes to ESR routers: single OID constants for
 * scalar values and table columns, and name-keyed maps that group related OIDs under readable
 * keys. All seven maps are built once, in the static block, when the class is first initialised.
 * That block runs after the field initialisers written above it. This is why the OIDs it reuses,
 * systemName, FirmwareVersion and entPhysicalSerialNumUnitOne, are declared first; if they were
 * moved below the block, the maps would receive null.
 */
package org.cyberix.ems.web.server.snmp.esr;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.cyberix.ems.web.server.snmp.mibs.oids.BridgeOids;
import org.snmp4j.smi.OID;

public class EsrOids {

    /**
     * The same OID as the sysDescr entry of ESRGeneral, held as a separate object.
     */
    public static OID firmwareRevision = new OID("1.3.6.1.2.1.1.1.0");
    public static TreeMap<String, OID> ESRGeneral;
    public static TreeMap<String, OID> ESRFwMonitorGeneral;
    /**
     * Column 7, row 683000, of the table whose column 9 at row 680000 is FirmwareVersion and whose
     * column 11 is entPhysicalSerialNum.
     */
    public static OID termoSensorNames = new OID("1.3.6.1.2.1.47.1.1.1.1.7.683000");
    public static OID systemName = new OID("1.3.6.1.2.1.1.5.0");
    /**
     * Keyed 0 to 4, while the OIDs are columns 9, 12, 14, 16 and 18 with suffix .0 under one
     * prefix, so a key is not a column number.
     */
    public static TreeMap<Integer, OID> termoSensorMach;
    public static OID tunnelIfLocalInetAddress = new OID("1.3.6.1.2.1.10.131.1.1.1.1.9");
    public static OID tunnelIfRemoteInetAddress = new OID("1.3.6.1.2.1.10.131.1.1.1.1.10");
    public static TreeMap<String, OID> ESRCPULoad;
    /**
     * The same OID as the cpmCPUTotalPhysicalIndex entry of ESRCPULoad.
     */
    public static OID esrcpuloadindex = new OID("1.3.6.1.4.1.9.9.109.1.1.1.1.2");
    public static OID tsMsgSend = new OID("1.3.6.1.4.1.9.2.9.9.0");
    public static int tsMsgSend_reload = 2;
    /**
     * The column without a row index; entPhysicalSerialNumUnitOne is this column with row 680000
     * appended.
     */
    public static OID entPhysicalSerialNum = new OID("1.3.6.1.2.1.47.1.1.1.1.11");
    public static OID entPhysicalSerialNumUnitOne = new OID("1.3.6.1.2.1.47.1.1.1.1.11.680000");
    /**
     * Row 1 of the rndActiveSoftwareFile column in activeSoftwareFile; the next field is row 1 of
     * the after-reset column.
     */
    public static OID ActiveSoftwareFile = new OID("1.3.6.1.4.1.89.2.13.1.1.2.1");
    public static OID ActiveSoftwareFileAfterReset = new OID("1.3.6.1.4.1.89.2.13.1.1.3.1");
    public static TreeMap<String, OID> activeSoftwareFile;
    /**
     * Version text of each firmware image ("1.13.0 build 22"), in rows indexed by the image number
     * that rndActiveSoftwareFile holds. Chosen, not from device documentation.
     */
    public static OID firmwareImageVersion = new OID("1.3.6.1.4.1.35265.45.1.1.2");
    public static OID FirmwareVersion = new OID("1.3.6.1.2.1.47.1.1.1.1.9.680000");
    /**
     * A HashMap, unlike the other maps here, so iterating it gives no fixed key order.
     */
    public static Map<String,OID> tunnelWiFiOpEntry;
    public static OID tunnelWiFiOp = new OID("1.3.6.1.4.1.35265.21.200.3");
    public static OID vrrpRunConfigState = new OID("1.3.6.1.4.1.35265.44.6.1.1.20");
    /**
     * Priority and virtual address columns beside vrrpRunConfigState, in rows indexed by the VRID.
     * Not from device documentation.
     */
    public static OID vrrpRunConfigPriority = new OID("1.3.6.1.4.1.35265.44.6.1.1.21");
    public static OID vrrpRunConfigIpAddress = new OID("1.3.6.1.4.1.35265.44.6.1.1.22");
    /**
     * Row of tunnelWiFiOpEntry that the server writes a tunnel operation into, and the values of
     * tunnelWiFiOpOperation. Not from device documentation.
     */
    public static int tunnelWiFiOpRow = 1;
    public static int tunnelWiFiOpOperation_destroy = 1;
    public static int tunnelWiFiOpOperation_destroyAll = 2;
    /**
     * Its entry columns are under .1, in cyberixBrasServiceEntry.
     */
    public static OID cyberixBrasServiceTable = new OID("1.3.6.1.4.1.35265.43.4");
    public static TreeMap<String, OID> cyberixBrasServiceEntry;
    
    static {
        // The load averages are rows 1, 2 and 3 of one column, and most other entries end in .0.
        // Hostname maps to the systemName object itself, which ESRFwMonitorGeneral also holds, so
        // changing that OID in place with append would change both maps.
        ESRGeneral = new TreeMap<>();
        ESRGeneral.put("Hostname", systemName);
        ESRGeneral.put("FreeRAM", new OID("1.3.6.1.4.1.2021.4.6.0"));
        ESRGeneral.put("LoadAverage1min", new OID("1.3.6.1.4.1.2021.10.1.3.1"));
        ESRGeneral.put("LoadAverage5min", new OID("1.3.6.1.4.1.2021.10.1.3.2"));
        ESRGeneral.put("LoadAverage15min", new OID("1.3.6.1.4.1.2021.10.1.3.3"));
        ESRGeneral.put("sysDescr", new OID("1.3.6.1.2.1.1.1.0"));
        ESRGeneral.put("sysUptime", new OID("1.3.6.1.2.1.1.3.0"));
        // Built as a new OID from BridgeOids.Base.BRIDGE_ADDRESS, then given 0 as its last
        // sub-identifier.
        ESRGeneral.put("MacAddress", (new OID(BridgeOids.Base.BRIDGE_ADDRESS)).append(0));

        termoSensorMach = new TreeMap<>();
        termoSensorMach.put(0, new OID("1.3.6.1.4.1.89.53.15.1.9.0"));
        termoSensorMach.put(1, new OID("1.3.6.1.4.1.89.53.15.1.12.0"));
        termoSensorMach.put(2, new OID("1.3.6.1.4.1.89.53.15.1.14.0"));
        termoSensorMach.put(3, new OID("1.3.6.1.4.1.89.53.15.1.16.0"));
        termoSensorMach.put(4, new OID("1.3.6.1.4.1.89.53.15.1.18.0"));

        // Columns 2 to 8 of one table with no row index, unlike the instance OIDs in ESRGeneral.
        ESRCPULoad = new TreeMap<>();
        ESRCPULoad.put("cpmCPUTotalPhysicalIndex", new OID("1.3.6.1.4.1.9.9.109.1.1.1.1.2"));
        ESRCPULoad.put("cpmCPUTotal5sec", new OID("1.3.6.1.4.1.9.9.109.1.1.1.1.3"));
        ESRCPULoad.put("cpmCPUTotal1min", new OID("1.3.6.1.4.1.9.9.109.1.1.1.1.4"));
        ESRCPULoad.put("cpmCPUTotal5min", new OID("1.3.6.1.4.1.9.9.109.1.1.1.1.5"));
        ESRCPULoad.put("cpmCPUTotal5secRev", new OID("1.3.6.1.4.1.9.9.109.1.1.1.1.6"));
        ESRCPULoad.put("cpmCPUTotal1minRev", new OID("1.3.6.1.4.1.9.9.109.1.1.1.1.7"));
        ESRCPULoad.put("cpmCPUTotal5minRev", new OID("1.3.6.1.4.1.9.9.109.1.1.1.1.8"));

        // Columns 1 to 3 of the table whose row-1 cells are ActiveSoftwareFile and
        // ActiveSoftwareFileAfterReset.
        activeSoftwareFile = new TreeMap<>();
        activeSoftwareFile.put("rndUnitNumber", new OID("1.3.6.1.4.1.89.2.13.1.1.1"));
        activeSoftwareFile.put("rndActiveSoftwareFile", new OID("1.3.6.1.4.1.89.2.13.1.1.2"));
        activeSoftwareFile.put("rndActiveSoftwareFileAfterReset", new OID("1.3.6.1.4.1.89.2.13.1.1.3"));
        
        // Two of the three OIDs are at row 680000 of the table used by termoSensorNames. TreeMap
        // key order puts FirmwareVersion first.
        ESRFwMonitorGeneral = new TreeMap<>();
        ESRFwMonitorGeneral.put("SystemName", systemName);
        ESRFwMonitorGeneral.put("FirmwareVersion", FirmwareVersion );
        ESRFwMonitorGeneral.put("SerialNumber", entPhysicalSerialNumUnitOne );

        // Columns 1 to 11 of one table entry, keyed by column name and without a row index.
        tunnelWiFiOpEntry = new HashMap<>();
        tunnelWiFiOpEntry.put("tunnelWiFiOpIndex", new OID("1.3.6.1.4.1.35265.21.5.1.1"));
        tunnelWiFiOpEntry.put("tunnelWiFiOpTunnelIndex", new OID("1.3.6.1.4.1.35265.21.5.1.2"));
        tunnelWiFiOpEntry.put("tunnelWiFiOpIfIndex", new OID("1.3.6.1.4.1.35265.21.5.1.3"));
        tunnelWiFiOpEntry.put("tunnelWiFiOpDescr", new OID("1.3.6.1.4.1.35265.21.5.1.4"));
        tunnelWiFiOpEntry.put("tunnelWiFiOpAddressType", new OID("1.3.6.1.4.1.35265.21.5.1.5"));
        tunnelWiFiOpEntry.put("tunnelWiFiOpLocalAddress", new OID("1.3.6.1.4.1.35265.21.5.1.6"));
        tunnelWiFiOpEntry.put("tunnelWiFiOpRemoteAddress", new OID("1.3.6.1.4.1.35265.21.5.1.7"));
        tunnelWiFiOpEntry.put("tunnelWiFiOpOperation", new OID("1.3.6.1.4.1.35265.21.5.1.8"));
        tunnelWiFiOpEntry.put("tunnelWiFiOpStatus", new OID("1.3.6.1.4.1.35265.21.5.1.9"));
        tunnelWiFiOpEntry.put("tunnelWiFiOpStatusDescr", new OID("1.3.6.1.4.1.35265.21.5.1.10"));
        tunnelWiFiOpEntry.put("tunnelWiFiOpErrorStatus", new OID("1.3.6.1.4.1.35265.21.5.1.11"));

        // Columns .1.1 to .1.4 under cyberixBrasServiceTable. TreeMap key order puts
        // cyberixBrasServiceActiveNumber first.
        cyberixBrasServiceEntry = new TreeMap<>();
        cyberixBrasServiceEntry.put("cyberixBrasServiceVrfName", new OID("1.3.6.1.4.1.35265.43.4.1.1"));
        cyberixBrasServiceEntry.put("cyberixBrasServiceName", new OID("1.3.6.1.4.1.35265.43.4.1.2"));
        cyberixBrasServiceEntry.put("cyberixBrasServiceActiveNumber", new OID("1.3.6.1.4.1.35265.43.4.1.3"));
        cyberixBrasServiceEntry.put("cyberixBrasServiceNotActiveNumber", new OID("1.3.6.1.4.1.35265.43.4.1.4"));
    }
}
