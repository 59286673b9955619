/*
 * Holds the SNMP OIDs that trap parsing looks up by name, in public static TreeMaps keyed by field
 * name, along with the name constants used as keys. Every field starts null and stays null until
 * init() runs, so init must be called before any lookup. Several maps repeat one layout of trap
 * OID, enterprise OID, ExState, three params and Description. They differ only in the enterprise
 * subtree and in whether each OID carries the trailing .0 instance suffix. Because OID equality
 * compares every sub-identifier, 1.3.6.1.4.1.34300.3.5.1.0 and 1.3.6.1.4.1.34300.3.5.1 never
 * match, which is why both spellings are kept.
 */
package org.cyberix.ems.web.server.alert;

import java.util.TreeMap;

import org.snmp4j.smi.OID;

/**
 * Serves as container of Cyberix Trap OIDs
 */
public class TrapOids {

    /** Standard Trap types */
    public static final String COLD_START_STR      = "coldStart";
    /** Standard Trap types */
    public static final String WARM_START_STR      = "warmStart";
    /** Standard Trap types */
    public static final String LINK_DOWN_STR       = "linkDown";
    /** Standard Trap types */
    public static final String LINK_UP_STR         = "linkUp";
    /** Standard Trap types */
    public static final String AUTH_FAIL_STR       = "authenticationFailure";

    /** Marvell Trap types */
    public static final String RADLAN_MIB_PREFIX_STR              = "radlanMibPrefix";
    /** Marvell Trap types */
    public static final String RADLAN_TRAP_PREFIX_STR             = "radlanTrapPrefix";
    /** Marvell Trap types */
    public static final String RADLAN_TRAP_BODY_DESCRIPTION_PREFIX_STR = "radlanTrapBodyDescrOID";
    /** Marvell Trap types */
    public static final String RADLAN_TRAP_BODY_SEVERITY_PREFIX_STR    = "radlanTrapBodySeverityOID";
    /** Marvell Trap types */
    public static final String RADLAN_TRAP_BODY_INDEX_PREFIX_STR       = "radlanTrapBodyIndexOID";

    /** Cyberix traps*/
    public static TreeMap<String, OID> trapContents      = null;
    /** Cyberix traps*/
    public static TreeMap<String, OID> oldTrapContents   = null;
    /** Cyberix traps*/
    public static TreeMap<String, OID> oldTrapContentsWithOut0 = null;
    /** Cyberix traps*/
    public static TreeMap<String, OID> mxa24TrapContents = null;
    /** Cyberix traps*/
    public static TreeMap<String, OID> mxa32TrapContents = null;
    /** Cyberix traps*/
    public static TreeMap<String, OID> uepV2TrapContents = null;
    /** Cyberix ESR traps*/
    public static TreeMap<String, OID> esrV2TrapContents = null;
    /** Cyberix MES traps*/
    public static TreeMap<String, OID> mesThresholdTrapContents = null;
    /** Cyberix file operation notifications */
    public static TreeMap<String, OID> cyberixFileNotifications = null;

    /** ESR file manager trap contents */
    public static TreeMap<String, OID> esrFileManagerTrapContents = null;

    /** Standard trap types*/
    public static TreeMap<String, OID> SystemTrapTypes   = null;
    /** Marvell trap types*/
    public static TreeMap<String, OID> MarvellTrapTypes  = null;
    /** Link status*/
    public static TreeMap<String, OID> LinkStatusContents= null;
    /** Standard link status*/
    public static TreeMap<String, OID> SystemLinkContents= null;
    /** VrfName field for trap*/
    public static OID esrBrasSessionVrfName = null;

    /**
     * set oids for types of traps 
    */
    public static synchronized void init() {
        // Each block runs only while its field is still null, so a second init call rebuilds
        // nothing. A map assigned by other code before init is left as it is. The method is
        // synchronized so that two threads calling at once cannot both build the same map.
        if (trapContents == null){
            trapContents = new TreeMap<String, OID>();
            // snmpTrapOID.0 '1.3.6.1.6.3.1.1.4.1.0' 
            trapContents.put("TrapOID"      , new OID("1.3.6.1.6.3.1.1.4.1.0"));
            // snmpTrapenterprise.0 
            trapContents.put("EnterpriseOID", new OID("1.3.6.1.6.3.1.1.4.3.0"));
            
            // Mib 1.3.6.1.4.1.35265 corresponds to EnterpriseOID
            trapContents.put("ExState"        , new OID("1.3.6.1.4.1.35265.3.5.1.0"));
            // Param1 to Param3 are consecutive sub-identifiers 2, 3 and 4 under 35265.3.5.
            // Description skips to 6, and nothing is mapped at 5.
            trapContents.put("Param1"         , new OID("1.3.6.1.4.1.35265.3.5.2.0"));
            trapContents.put("Param2"         , new OID("1.3.6.1.4.1.35265.3.5.3.0"));
            trapContents.put("Param3"         , new OID("1.3.6.1.4.1.35265.3.5.4.0"));
            trapContents.put("Description"    , new OID("1.3.6.1.4.1.35265.3.5.6.0"));
        }
        // Same keys as trapContents but under the 34300 subtree. TreeMap iteration is
        // alphabetical, so both maps yield Description, EnterpriseOID, ExState, Param1, Param2,
        // Param3, TrapOID, with 'n' sorting before 'x'.
        if (oldTrapContents == null){
            oldTrapContents = new TreeMap<String, OID>();
            // snmpTrapOID.0 '1.3.6.1.6.3.1.1.4.1.0' 
            oldTrapContents.put("TrapOID"      , new OID("1.3.6.1.6.3.1.1.4.1.0"));
            // snmpTrapenterprise.0 
            oldTrapContents.put("EnterpriseOID", new OID("1.3.6.1.6.3.1.1.4.3.0"));
            
            // Mib 1.3.6.1.4.1.34300 corresponds to EnterpriseOID
            oldTrapContents.put("ExState"        , new OID("1.3.6.1.4.1.34300.3.5.1.0"));
            oldTrapContents.put("Param1"         , new OID("1.3.6.1.4.1.34300.3.5.2.0"));
            oldTrapContents.put("Param2"         , new OID("1.3.6.1.4.1.34300.3.5.3.0"));
            oldTrapContents.put("Param3"         , new OID("1.3.6.1.4.1.34300.3.5.4.0"));
            oldTrapContents.put("Description"    , new OID("1.3.6.1.4.1.34300.3.5.6.0"));
        }
        // Same 34300 OIDs as oldTrapContents with the trailing .0 removed from ExState, Param1 to
        // Param3 and Description. TrapOID and EnterpriseOID keep their .0.
        if (oldTrapContentsWithOut0 == null){
            oldTrapContentsWithOut0 = new TreeMap<String, OID>();
            // snmpTrapOID.0 '1.3.6.1.6.3.1.1.4.1.0' 
            oldTrapContentsWithOut0.put("TrapOID"      , new OID("1.3.6.1.6.3.1.1.4.1.0"));
            // snmpTrapenterprise.0 
            oldTrapContentsWithOut0.put("EnterpriseOID", new OID("1.3.6.1.6.3.1.1.4.3.0"));
            
            // Mib 1.3.6.1.4.1.34300 corresponds to EnterpriseOID
            oldTrapContentsWithOut0.put("ExState"        , new OID("1.3.6.1.4.1.34300.3.5.1"));
            oldTrapContentsWithOut0.put("Param1"         , new OID("1.3.6.1.4.1.34300.3.5.2"));
            oldTrapContentsWithOut0.put("Param2"         , new OID("1.3.6.1.4.1.34300.3.5.3"));
            oldTrapContentsWithOut0.put("Param3"         , new OID("1.3.6.1.4.1.34300.3.5.4"));
            oldTrapContentsWithOut0.put("Description"    , new OID("1.3.6.1.4.1.34300.3.5.6"));
        }
        // Holds the same OID values as oldTrapContentsWithOut0, but in separate map and OID
        // objects, so changing one map does not affect the other.
        if (mxa24TrapContents == null){
            mxa24TrapContents = new TreeMap<String, OID>();
            // snmpTrapOID.0 '1.3.6.1.6.3.1.1.4.1.0' 
            mxa24TrapContents.put("TrapOID"      , new OID("1.3.6.1.6.3.1.1.4.1.0"));
            // snmpTrapenterprise.0 
            mxa24TrapContents.put("EnterpriseOID", new OID("1.3.6.1.6.3.1.1.4.3.0"));
            
            // Mib 1.3.6.1.4.1.34300 corresponds to EnterpriseOID
            mxa24TrapContents.put("ExState"        , new OID("1.3.6.1.4.1.34300.3.5.1"));
            mxa24TrapContents.put("Param1"         , new OID("1.3.6.1.4.1.34300.3.5.2"));
            mxa24TrapContents.put("Param2"         , new OID("1.3.6.1.4.1.34300.3.5.3"));
            mxa24TrapContents.put("Param3"         , new OID("1.3.6.1.4.1.34300.3.5.4"));
            mxa24TrapContents.put("Description"    , new OID("1.3.6.1.4.1.34300.3.5.6"));
        }
        
        // Matches trapContents, the 35265 subtree, with the .0 suffix dropped from the five data
        // OIDs. That makes it the 35265 counterpart of mxa24TrapContents.
        if (mxa32TrapContents == null){
            mxa32TrapContents = new TreeMap<String, OID>();
            // snmpTrapOID.0 '1.3.6.1.6.3.1.1.4.1.0' 
            mxa32TrapContents.put("TrapOID"      , new OID("1.3.6.1.6.3.1.1.4.1.0"));
            // snmpTrapenterprise.0
            mxa32TrapContents.put("EnterpriseOID", new OID("1.3.6.1.6.3.1.1.4.3.0"));
            
            // Mib 1.3.6.1.4.1.35265 corresponds to EnterpriseOID
            mxa32TrapContents.put("ExState"        , new OID("1.3.6.1.4.1.35265.3.5.1"));
            mxa32TrapContents.put("Param1"         , new OID("1.3.6.1.4.1.35265.3.5.2"));
            mxa32TrapContents.put("Param2"         , new OID("1.3.6.1.4.1.35265.3.5.3"));
            mxa32TrapContents.put("Param3"         , new OID("1.3.6.1.4.1.35265.3.5.4"));
            mxa32TrapContents.put("Description"    , new OID("1.3.6.1.4.1.35265.3.5.6"));
        }
        
        // Every entry here ends in .59.0, and Port shares its prefix 1.3.6.1.2.1.2.2.1.1 with the
        // ifIndex entry in esrV2TrapContents. Only the column differs between the three entries:
        // 1, 7 and 8.
        if (LinkStatusContents == null){
            LinkStatusContents = new TreeMap<String, OID>();
            
            LinkStatusContents.put("Port"   , new OID("1.3.6.1.2.1.2.2.1.1.59.0"));
            LinkStatusContents.put("Param1" , new OID("1.3.6.1.2.1.2.2.1.7.59.0"));
            LinkStatusContents.put("Param2" , new OID("1.3.6.1.2.1.2.2.1.8.59.0"));
        }

        // Keyed by the five *_STR constants, so callers can look up a standard trap OID by the
        // same name those constants hold.
        if (SystemTrapTypes == null){
            SystemTrapTypes = new TreeMap<String, OID>();
            SystemTrapTypes.put(COLD_START_STR   , new OID("1.3.6.1.6.3.1.1.5.1"));
            SystemTrapTypes.put(WARM_START_STR   , new OID("1.3.6.1.6.3.1.1.5.2"));
            SystemTrapTypes.put(LINK_DOWN_STR    , new OID("1.3.6.1.6.3.1.1.5.3"));
            SystemTrapTypes.put(LINK_UP_STR      , new OID("1.3.6.1.6.3.1.1.5.4"));
            SystemTrapTypes.put(AUTH_FAIL_STR    , new OID("1.3.6.1.6.3.1.1.5.5")); 
        }

        // Keyed by the RADLAN_* constants. The trap prefix is the MIB prefix with .0 appended, so
        // any OID under the trap prefix also lies under the MIB prefix.
        if (MarvellTrapTypes == null){
            MarvellTrapTypes = new TreeMap<String, OID>();
            MarvellTrapTypes.put(RADLAN_MIB_PREFIX_STR             , new OID("1.3.6.1.4.1.89"));
            MarvellTrapTypes.put(RADLAN_TRAP_PREFIX_STR                , new OID("1.3.6.1.4.1.89.0"));
            MarvellTrapTypes.put(RADLAN_TRAP_BODY_DESCRIPTION_PREFIX_STR , new OID("1.3.6.1.4.1.89.2.3.1.0"));
            MarvellTrapTypes.put(RADLAN_TRAP_BODY_SEVERITY_PREFIX_STR  , new OID("1.3.6.1.4.1.89.2.3.2.0"));
            MarvellTrapTypes.put(RADLAN_TRAP_BODY_INDEX_PREFIX_STR      , new OID("1.3.6.1.4.1.89.57.2.8.1.0"));
        }
        
        // Unlike the first five maps, this one has no TrapOID or EnterpriseOID entry. All three
        // OIDs sit under 35265.3.10 without a .0 suffix.
        if (uepV2TrapContents == null) {
            uepV2TrapContents = new TreeMap<String, OID>();
            uepV2TrapContents.put("uepParam",    new OID("1.3.6.1.4.1.35265.3.10.1"));
            uepV2TrapContents.put("uepValue",    new OID("1.3.6.1.4.1.35265.3.10.2"));
            uepV2TrapContents.put("uepComment",  new OID("1.3.6.1.4.1.35265.3.10.3"));
        }
        
        // Mixes the standard trap and enterprise OIDs, which carry .0, with one table column under
        // 35265.5.2.1.1 that has no suffix.
        if (esrFileManagerTrapContents == null) {
            esrFileManagerTrapContents = new TreeMap<String, OID>();
            esrFileManagerTrapContents.put("TrapOID",            new OID("1.3.6.1.6.3.1.1.4.1.0"));
            esrFileManagerTrapContents.put("cyberixFileHistoryTableIndex", new OID("1.3.6.1.4.1.35265.5.2.1.1"));
            esrFileManagerTrapContents.put("EnterpriseOID",      new OID("1.3.6.1.6.3.1.1.4.3.0"));
        }
        
        // Entries come from three enterprise subtrees under 35265.38 plus one standard interface
        // column.
        if (esrV2TrapContents == null) {
            esrV2TrapContents = new TreeMap<String, OID>();
            // Only ifIndex and cyberixIfType end in .0; the other three do not, so equality lookups
            // must use each OID exactly as listed.
            esrV2TrapContents.put("cyberixHardwareId",      new OID("1.3.6.1.4.1.35265.38.1"));
            esrV2TrapContents.put("cyberixHardwareIndex",   new OID("1.3.6.1.4.1.35265.38.2"));
            esrV2TrapContents.put("ifIndex",              new OID("1.3.6.1.2.1.2.2.1.1.0"));
            esrV2TrapContents.put("cyberixDescr",           new OID("1.3.6.1.4.1.35265.38.5"));
            esrV2TrapContents.put("cyberixIfType",          new OID("1.3.6.1.4.1.35265.38.80.1.1.1.0"));
        }
        
        // A single OID rather than a map, but null-guarded the same way, so repeated init calls
        // keep the first instance.
        if (esrBrasSessionVrfName == null) {
            esrBrasSessionVrfName = new OID("1.3.6.1.4.1.35265.43.1.1.1");
        }
        
        // Holds thirteen entries for storage, sensor, CPU and memory readings, mostly from the
        // 35265.39, .40 and .41 subtrees. In each group the relation OID ends in .6 and the
        // threshold value ends in .3.
        if (mesThresholdTrapContents == null) {
            mesThresholdTrapContents = new TreeMap<String, OID>();
            mesThresholdTrapContents.put("cyberixStoragePartitionFreePercent", new OID("1.3.6.1.4.1.35265.39.1.2.3.1.5"));
            mesThresholdTrapContents.put("cyberixStorageThresholdRelation",    new OID("1.3.6.1.4.1.35265.39.1.2.3.1.6"));
            mesThresholdTrapContents.put("cyberixStorageThresholdValue",       new OID("1.3.6.1.4.1.35265.39.1.2.3.1.3"));
            // These two come from standard MIB trees outside the enterprise subtree and sit in the
            // same map as the enterprise entries.
            mesThresholdTrapContents.put("entPhysicalIndex",      new OID("1.3.6.1.2.1.47.1.1.1.1.1"));
            mesThresholdTrapContents.put("entPhySensorValue",      new OID("1.3.6.1.2.1.99.1.1.1.4"));
            mesThresholdTrapContents.put("cyberixEntitySensorThresholdRelation",    new OID("1.3.6.1.4.1.35265.40.1.2.3.1.6"));
            mesThresholdTrapContents.put("cyberixEntitySensorThresholdValue",    new OID("1.3.6.1.4.1.35265.40.1.2.3.1.3"));
            mesThresholdTrapContents.put("cyberixProcessCPUMonitorValue",    new OID("1.3.6.1.4.1.35265.41.1.1.1.1.4"));
            mesThresholdTrapContents.put("cyberixProcessCPUThresholdRelation",    new OID("1.3.6.1.4.1.35265.41.1.1.2.3.1.6"));
            mesThresholdTrapContents.put("cyberixProcessCPUThresholdValue",    new OID("1.3.6.1.4.1.35265.41.1.1.2.3.1.3"));
            mesThresholdTrapContents.put("cyberixProcessMemoryThresholdValue",    new OID("1.3.6.1.4.1.35265.41.1.2.2.3.1.3"));
            mesThresholdTrapContents.put("cyberixProcessMemoryThresholdRelation",    new OID("1.3.6.1.4.1.35265.41.1.2.2.3.1.6"));
            mesThresholdTrapContents.put("cyberixProcessMemoryFreePercent",    new OID("1.3.6.1.4.1.35265.41.1.2.1.1.6"));
        }

        // These three notification OIDs differ only in their last sub-identifier, 1, 2 or 3, under
        // 35265.5.5. That subtree is separate from the 35265.5.2 column used in
        // esrFileManagerTrapContents.
        if (cyberixFileNotifications == null){
            cyberixFileNotifications = new TreeMap<String, OID>();
            cyberixFileNotifications.put("cyberixFileOperationFinished",    new OID("1.3.6.1.4.1.35265.5.5.1"));
            cyberixFileNotifications.put("cyberixFileOperationFailed",    new OID("1.3.6.1.4.1.35265.5.5.2"));
            cyberixFileNotifications.put("cyberixFileOperationCanceled",    new OID("1.3.6.1.4.1.35265.5.5.3"));
        }
    }
}
