/*
 * Holds named SNMP OIDs in two static sorted maps that are filled once when the class loads.
 * scalarValues maps load-average, uptime, memory and system-group names to single-value OIDs;
 * storageInfo maps storage attribute names to OIDs that share one prefix. The string constants
 * serve as map keys, and hrStorageFixedDisk stands alone as an OID constant.
 */
package org.cyberix.ems.web.server.snmp.system;

import java.util.TreeMap;

import org.snmp4j.smi.OID;

/**
 * All supported Server OIDs.
 */
public class ServerOIDs {

    public static final String LOADAVG_1MIN = "LoadAverage1min";
    public static final String LOADAVG_5MIN = "LoadAverage5min";
    public static final String LOADAVG_15MIN = "LoadAverage15min";

    public static final String MEMORY_SWAP_TOTAL = "MemorySwapTotal";
    public static final String MEMORY_SWAP_AVAILABLE = "MemorySwapAvailable";
    public static final String MEMORY_REAL_TOTAL = "MemoryRealTotal";
    public static final String MEMORY_REAL_AVAILABLE = "MemoryRealAvailable";

    public static final String SYS_NAME = "sysName";
    public static final String SYS_DESCR = "sysDescr";
    public static final String SYS_LOCATION = "sysLocation";
    public static final String SYS_CONTACT = "sysContact";

    public static final String StorageType = "StorageType";

    public static final String StorageDescr = "StorageDescr";

    public static final String StorageAllocationUnits = "StorageAllocationUnits";

    public static final String StorageSize = "StorageSize";

    public static final String StorageUsed = "StorageUsed";

    public static final OID hrStorageFixedDisk = new OID("1.3.6.1.2.1.25.2.1.4");
    /**
     * Set to true by the static initializer, so it is already true whenever code can read it.
     */
    public static boolean inited = false;
    /**
     * TreeMap keeps keys in natural String order, so iteration is alphabetical by key, not in
     * insertion order; "LoadAverage15min" sorts before "LoadAverage1min".
     */
    public static TreeMap<String, OID> scalarValues;
    public static TreeMap<String, OID> storageInfo;

    static {
        inited = true;
        scalarValues = new TreeMap<>();
        // The memory and system entries end in .0, the SNMP instance suffix for a scalar object;
        // these three differ only in their last sub-identifier.
        scalarValues.put(LOADAVG_1MIN, new OID("1.3.6.1.4.1.2021.10.1.3.1"));
        scalarValues.put(LOADAVG_5MIN, new OID("1.3.6.1.4.1.2021.10.1.3.2"));
        scalarValues.put(LOADAVG_15MIN, new OID("1.3.6.1.4.1.2021.10.1.3.3"));
        // This key has no named constant, so lookups must use the literal "Uptime".
        scalarValues.put("Uptime", new OID("1.3.6.1.2.1.25.1.1.0"));

        scalarValues.put(MEMORY_SWAP_TOTAL, new OID("1.3.6.1.4.1.2021.4.3.0"));
        scalarValues.put(MEMORY_SWAP_AVAILABLE, new OID("1.3.6.1.4.1.2021.4.4.0"));
        scalarValues.put(MEMORY_REAL_TOTAL, new OID("1.3.6.1.4.1.2021.4.5.0"));
        scalarValues.put(MEMORY_REAL_AVAILABLE, new OID("1.3.6.1.4.1.2021.4.6.0"));

        scalarValues.put(SYS_NAME, new OID("1.3.6.1.2.1.1.5.0"));
        scalarValues.put(SYS_DESCR, new OID("1.3.6.1.2.1.1.1.0"));
        scalarValues.put(SYS_LOCATION, new OID("1.3.6.1.2.1.1.6.0"));
        scalarValues.put(SYS_CONTACT, new OID("1.3.6.1.2.1.1.4.0"));

        storageInfo = new TreeMap<>();
        // These five OIDs share the prefix 1.3.6.1.2.1.25.2.3.1 and differ only in their final
        // sub-identifier, from 2 to 6.
        storageInfo.put(StorageType, new OID("1.3.6.1.2.1.25.2.3.1.2"));
        storageInfo.put(StorageDescr, new OID("1.3.6.1.2.1.25.2.3.1.3"));
        storageInfo.put(StorageAllocationUnits, new OID("1.3.6.1.2.1.25.2.3.1.4"));
        storageInfo.put(StorageSize, new OID("1.3.6.1.2.1.25.2.3.1.5"));
        storageInfo.put(StorageUsed, new OID("1.3.6.1.2.1.25.2.3.1.6"));
    }
}
