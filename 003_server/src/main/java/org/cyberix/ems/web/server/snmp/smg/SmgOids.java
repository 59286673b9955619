/*
 * Static registry of the SNMP object identifiers used to poll and interpret these gateways,
 * grouped into named maps: general scalars, per-line and per-channel tables, CPU monitoring and
 * model sysObjectIDs. Trap variable OIDs are kept as separate constants. All maps are filled by
 * static initializers when the class loads, and callers look entries up by the name string, so a
 * mistyped key simply returns null.
 */
package org.cyberix.ems.web.server.snmp.smg;

import java.util.TreeMap;

import org.snmp4j.smi.OID;

public class SmgOids {
    /**
     * Scalar entries end in .0, the SNMP instance suffix for single-valued objects, so each OID
     * can be requested as is. Because this is a TreeMap, iteration follows alphabetical key order,
     * not OID order.
     */
    public static TreeMap<String, OID> smgGeneral = new TreeMap<String, OID>();
    static {
        // The 1.3.6.1.2.1 entries are standard MIB-2 objects, while the others sit under the
        // enterprise branch 1.3.6.1.4.1.35265.
        smgGeneral.put("sysDescr",          new OID("1.3.6.1.2.1.1.1.0"));
        smgGeneral.put("sysName",           new OID("1.3.6.1.2.1.1.5.0"));
        smgGeneral.put("sysUptime",         new OID("1.3.6.1.4.1.35265.1.29.5.0"));
        smgGeneral.put("sysOID",            new OID("1.3.6.1.2.1.1.2.0"));
        smgGeneral.put("smgDevName",        new OID("1.3.6.1.4.1.35265.1.29.1.0"));
        smgGeneral.put("smgDevType",        new OID("1.3.6.1.4.1.35265.1.29.2.0"));
        smgGeneral.put("FirmwareVersion",   new OID("1.3.6.1.4.1.35265.1.29.3.0"));
        smgGeneral.put("smgEth0",           new OID("1.3.6.1.4.1.35265.1.29.4.0"));
        smgGeneral.put("temperature1",      new OID("1.3.6.1.4.1.35265.1.29.35.1.0"));
        smgGeneral.put("temperature2",      new OID("1.3.6.1.4.1.35265.1.29.35.2.0"));
        smgGeneral.put("serialNumber",      new OID("1.3.6.1.4.1.35265.4.3.0"));
        // Not a scalar: the last component is the row index, so this reads the interface table
        // column for interface 1.
        smgGeneral.put("MacAddress",        new OID("1.3.6.1.2.1.2.2.1.6.1"));
    }

    /**
     * Unlike the scalar map, these OIDs name table columns with no instance suffix. A row index
     * has to be appended, or the column walked, to get values. Every column here shares the prefix
     * 1.3.6.1.4.1.35265.1.29.7.1.
     */
    public static TreeMap<String, OID> eOneTable;
    static {
        eOneTable = new TreeMap<>();
        eOneTable.put("eOneLineInfoPhyState",  new OID("1.3.6.1.4.1.35265.1.29.7.1.2"));
        eOneTable.put("eOneLineInfoRemAlarm",  new OID("1.3.6.1.4.1.35265.1.29.7.1.3"));
        eOneTable.put("eOneLineStateAlarm",    new OID("1.3.6.1.4.1.35265.1.29.7.1.5"));
        eOneTable.put("eOneLinkState",         new OID("1.3.6.1.4.1.35265.1.29.7.1.7"));
        eOneTable.put("eOneStatistTimer",      new OID("1.3.6.1.4.1.35265.1.29.7.1.9"));
        eOneTable.put("eOneSlipUp",            new OID("1.3.6.1.4.1.35265.1.29.7.1.10"));
        eOneTable.put("eOneSlipDown",          new OID("1.3.6.1.4.1.35265.1.29.7.1.11"));
        eOneTable.put("eOneBERCount",          new OID("1.3.6.1.4.1.35265.1.29.7.1.12"));
        eOneTable.put("eOneCVC",               new OID("1.3.6.1.4.1.35265.1.29.7.1.13"));
        eOneTable.put("eOneCEC",               new OID("1.3.6.1.4.1.35265.1.29.7.1.14"));
        eOneTable.put("eOneRxEqualizer",       new OID("1.3.6.1.4.1.35265.1.29.7.1.15"));
        eOneTable.put("eOneRxCount",           new OID("1.3.6.1.4.1.35265.1.29.7.1.16"));
        eOneTable.put("eOneTxCount",           new OID("1.3.6.1.4.1.35265.1.29.7.1.17"));
        eOneTable.put("eOneRxLow",             new OID("1.3.6.1.4.1.35265.1.29.7.1.18"));
        eOneTable.put("eOneRxBig",             new OID("1.3.6.1.4.1.35265.1.29.7.1.19"));
        eOneTable.put("eOneRxOvfl",            new OID("1.3.6.1.4.1.35265.1.29.7.1.20"));
        eOneTable.put("eOneRxCRC",             new OID("1.3.6.1.4.1.35265.1.29.7.1.21"));
        eOneTable.put("eOneTxUrun",            new OID("1.3.6.1.4.1.35265.1.29.7.1.22"));
    }

    /**
     * Columns of a second table under prefix .29.9.1, used in the same way, with a row index
     * appended per instance.
     */
    public static TreeMap<String, OID> mspTable;
    static {
        mspTable = new TreeMap<>();
        mspTable.put("mspState",               new OID("1.3.6.1.4.1.35265.1.29.9.1.2"));
        mspTable.put("mspUsedConn",            new OID("1.3.6.1.4.1.35265.1.29.9.1.3"));
        mspTable.put("mspCreateReq",           new OID("1.3.6.1.4.1.35265.1.29.9.1.4"));
        mspTable.put("mspCreated",             new OID("1.3.6.1.4.1.35265.1.29.9.1.5"));
        mspTable.put("mspDestroyReq",          new OID("1.3.6.1.4.1.35265.1.29.9.1.6"));
        mspTable.put("mspDestroyed",           new OID("1.3.6.1.4.1.35265.1.29.9.1.7"));
        mspTable.put("mspPayload",             new OID("1.3.6.1.4.1.35265.1.29.9.1.8"));
    }

    /**
     * Holds a single column, yet it is still a map, so callers can treat every table in one way.
     */
    public static TreeMap<String, OID> linksetTable;
    static {
        linksetTable = new TreeMap<>();
        linksetTable.put("linksetState",       new OID("1.3.6.1.4.1.35265.1.29.11.1.2"));
    }

    /**
     * A single-column table under .29.13.1, again needing a row index for each channel instance.
     */
    public static TreeMap<String, OID> eOneChannelTable;
    static {
    	eOneChannelTable = new TreeMap<>();
    	eOneChannelTable.put("channelEOneState", new OID("1.3.6.1.4.1.35265.1.29.13.1.2"));
    }

    /**
     * Columns under .29.15.1 numbered 2 to 12 without gaps. Values are fetched per row by
     * appending the row's index.
     */
    public static TreeMap<String, OID> mspIpTable;
    static {
        mspIpTable = new TreeMap<>();
        mspIpTable.put("ipMspChannelState",             new OID("1.3.6.1.4.1.35265.1.29.15.1.2"));
        mspIpTable.put("ipMspChannelSiptCallref",       new OID("1.3.6.1.4.1.35265.1.29.15.1.3"));
        mspIpTable.put("ipMspChannelSrcIp",             new OID("1.3.6.1.4.1.35265.1.29.15.1.4"));
        mspIpTable.put("ipMspChannelSrcPort",           new OID("1.3.6.1.4.1.35265.1.29.15.1.5"));
        mspIpTable.put("ipMspChannelSrcMac",            new OID("1.3.6.1.4.1.35265.1.29.15.1.6"));
        mspIpTable.put("ipMspChannelDstIp",             new OID("1.3.6.1.4.1.35265.1.29.15.1.7"));
        mspIpTable.put("ipMspChannelDstPort",           new OID("1.3.6.1.4.1.35265.1.29.15.1.8"));
        mspIpTable.put("ipMspChannelDstMac",            new OID("1.3.6.1.4.1.35265.1.29.15.1.9"));
        mspIpTable.put("ipMspChannelCallingPartyNumber",new OID("1.3.6.1.4.1.35265.1.29.15.1.10"));
        mspIpTable.put("ipMspChannelCalledPartyNumber", new OID("1.3.6.1.4.1.35265.1.29.15.1.11"));
        mspIpTable.put("ipMspChannelOccupiedTime",      new OID("1.3.6.1.4.1.35265.1.29.15.1.12"));
    }

    /**
     * Keyed by model label, with the device's sysObjectID as the value. Finding the model for an
     * OID reported by a device therefore means comparing against the values, not looking up a key.
     */
    public static TreeMap<String, OID> sysOIDlist;
    static {
        sysOIDlist = new TreeMap<>();
        // sysObjectID моделей СМГ
        sysOIDlist.put("1016",      new OID("1.3.6.1.4.1.35265.1.29.90"));
        sysOIDlist.put("1016M",     new OID("1.3.6.1.4.1.35265.1.29.91"));
        sysOIDlist.put("1016M-R",   new OID("1.3.6.1.4.1.35265.1.29.92"));
        sysOIDlist.put("MSR",       new OID("1.3.6.1.4.1.35265.1.29.110"));
        sysOIDlist.put("SBC",       new OID("1.3.6.1.4.1.35265.1.29.111"));
    }

    /**
     * CPU monitoring scalars numbered 1 to 7 under .29.17, each with the .0 instance suffix.
     */
    public static TreeMap<String, OID> smgMonitoring;
    static {
        smgMonitoring = new TreeMap<>();
        smgMonitoring.put("smgTopCpuUsr",    new OID("1.3.6.1.4.1.35265.1.29.17.1.0"));
        smgMonitoring.put("smgTopCpuSys",    new OID("1.3.6.1.4.1.35265.1.29.17.2.0"));
        smgMonitoring.put("smgTopCpuNic",    new OID("1.3.6.1.4.1.35265.1.29.17.3.0"));
        smgMonitoring.put("smgTopCpuIdle",   new OID("1.3.6.1.4.1.35265.1.29.17.4.0"));
        smgMonitoring.put("smgTopCpuIo",     new OID("1.3.6.1.4.1.35265.1.29.17.5.0"));
        smgMonitoring.put("smgTopCpuIrq",    new OID("1.3.6.1.4.1.35265.1.29.17.6.0"));
        smgMonitoring.put("smgTopCpuSirq",   new OID("1.3.6.1.4.1.35265.1.29.17.7.0"));
    }

    /**
     * Kept outside any map, so code that needs these trap OIDs refers to the fields directly
     * rather than by name string.
     */
    public static OID mcTrapExState = new OID("1.3.6.1.4.1.35265.3.5.1.0");
    public static OID mcTrapLParam1 = new OID("1.3.6.1.4.1.35265.3.5.2.0");
    public static OID mcTrapLParam2 = new OID("1.3.6.1.4.1.35265.3.5.3.0");
    public static OID mcTrapLParam3 = new OID("1.3.6.1.4.1.35265.3.5.4.0");
    public static OID mcTrapDescr = new OID("1.3.6.1.4.1.35265.3.5.6.0");
}
