/*
 * Builds, once at class initialization, a static registry of SNMP object identifiers keyed by
 * readable names: table columns, scalar instances and single control objects. The static
 * initializer fills each name-to-OID TreeMap and each lone OID field. String arrays list ordered
 * subsets of map keys. Several tables also get a FIRST key name, a LEN value derived from that
 * key's OID, and an INDN value. Two lookup methods turn an upper-case column name into a dial-plan
 * or serial-group map key by matching its ending. Nothing is built lazily: every field is filled
 * once the class is initialized.
 */
package org.cyberix.ems.web.server.snmp.tau;

import java.util.TreeMap;

import org.snmp4j.smi.OID;

/**
 * Holds only static members. Every table map is a TreeMap, so iterating one yields keys in String
 * order, not column-number order. Within this class, the String arrays are the only place an
 * explicit order of names is kept.
 */
public class OidsTau {
    
    /**
     * Scalar instance OIDs for device-wide values; each ends in .0, the SNMP instance suffix for
     * scalars, so it can be read as it is. The explicit null initializers are harmless because
     * field initializers run before the static block that comes later in the class. A declaration
     * moved below that block would have its initializer run last, resetting the field to null.
     */
    static public TreeMap <String, OID> fxsGeneral = null; 
    /**
     * Column OIDs without a row index: a GET or SET needs the port index appended, while a walk
     * can start from them as they are. Most columns lie under ...9.12.1.1. The exceptions are
     * fxsPortType, taken from the configuration entry (...9.12.2.1.62), and the two sipPortTest
     * keys, taken from ...9.39.1; these are the same OIDs testSipPorts uses.
     */
    static public TreeMap <String, OID> fxsPortsMonitoringTable = null; 
    /**
     * Five keys of fxsPortsMonitoringTable in a fixed order: three port columns followed by the
     * two port-test columns. Each name is a key of that map, so a lookup by any of them returns a
     * column OID.
     */
    static public String syncKeysSip[];
    /**
     * Same as syncKeysSip with fxsPortType inserted after fxsPortUserName, giving six names.
     */
    static public String syncKeys32Sip[];
    /**
     * Ten of the thirteen keys of fxsPortsMonitoringTable. It leaves out fxsPortType and both
     * sipPortTest keys, so it is not a superset of syncKeysSip.
     */
    static public String allKeysSip[]; 
    /**
     * allKeysSip with fxsPortType placed before fxsPortH323Connected, eleven names in all.
     */
    static public String allKeys32Sip[]; 
    /**
     * Per-port configuration columns under ...9.12.2.1, one key per column. It is filled with
     * columns 1 to 70 plus 76 and 86, 72 entries in total.
     */
    static public TreeMap <String, OID> fxsPortsConfigTable = null; 
    /**
     * Device-wide scalar counterparts of many per-port settings, ...9.12.3.1.0 through
     * ...9.12.3.26.0.
     */
    static public TreeMap <String, OID> fxsPortsConfigCommon = null; 
    /**
     * Twelve keys, each present in fxsPortsConfigTable, listed in an order that differs from
     * column order. fxsPortConfigAON (column 7) comes first, fxsPortConfigCpcRus (column 76) third
     * and fxsPortConfigCtOutofservice (column 43) last.
     */
    static public String confSyncSip[];
    
    /**
     * Dial-plan columns under ...9.14.1.1. fxsDialPlanTableProfile uses the same twelve key names
     * and column numbers under another prefix, so a name from getDialPlanOidNameByColumn is a key
     * of both maps.
     */
    @Deprecated
    static public TreeMap <String, OID> fxsDialPlanTable = null;
    /**
     * Twelve dial-plan columns under ...9.30.5.1.1; its fxsDialPlanRowStatus OID is the same OID
     * that profileDialRowStatus holds.
     */
    static public TreeMap <String, OID> fxsDialPlanTableProfile = null;
    /**
     * Scalar ...9.14.2.0, which sits beside the fxsDialPlanTable entry subtree rather than the
     * profile one.
     */
    static public OID fxsDialPlanNext = null;
    
    /**
     * The three plain tauDialRegular fields are scalars ending in .0 under ...9.14.3. The
     * _oidProfile variants below are column OIDs and need a row index appended before a GET or
     * SET.
     */
    static public OID tauDialRegularOn_oid = null;
    static public OID tauDialRegularProtocol_oid = null;
    static public OID tauDialRegularText_oid = null; 
    /**
     * Columns 1 to 3 of the entry ...9.30.5.3.1.
     */
    static public OID tauDialRegularOn_oidProfile = null;
    static public OID tauDialRegularProtocol_oidProfile = null;
    static public OID tauDialRegularText_oidProfile = null;
    
    /**
     * Command scalars ...9.15.0 and ...9.16.0. fxsReboot is ...9.19.0 and fxsUpdateMainFw is
     * ...9.25.0, all set in the static block.
     */
    static public OID fxsConfigSave = null; 
    static public OID fxsConfigApply = null; 
    /**
     * Eleven serial-group columns under ...9.18.1.1. getSerialGroupsOidNameByColumn maps
     * upper-case column names onto ten of these keys.
     */
    static public TreeMap <String, OID> fxsSerialGroupsTable = null; 
    /**
     * Scalar ...9.18.2.0, which sits beside the serial-group entry subtree.
     */
    static public OID fxsSerialGroupsNextEmpty = null; 
    static public OID fxsReboot = null;
    
    /**
     * Sixteen identifier values keyed by model name. Every entry except TauDefault extends
     * TauDefault (...1.9) with .90.n, where n runs from 1 to 16 with no 12.
     */
    static public TreeMap <String, OID> sysOIDlist = null; 
    /**
     * Forty-three SIP scalars, ...9.21.1.0 to ...9.21.43.0 with no gaps.
     */
    static public TreeMap <String, OID> fxsSipConfig = null; 
    
    /**
     * Eight scalars, ...9.20.1.0 to ...9.20.8.0. tauVoipDvoCallwaiting holds .1 even though it is
     * assigned after the others; assignment order in the static block has no effect on the values.
     */
    static public OID tauVoipDvoCtAttended = null;
    static public OID tauVoipDvoCtUnattended = null;
    static public OID tauVoipDvoCfUnconditional = null;
    static public OID tauVoipDvoCfBusy = null; 
    static public OID tauVoipDvoCfNoanswer = null; 
    static public OID tauVoipDvoCfService = null; 
    static public OID tauVoipDvoCallwaiting = null; 
    static public OID tauVoipDvoDoDisturb = null; 
    
    static public OID fxsUpdateMainFw = null; 
    
    /**
     * Row status column, with no row index, of the same entry ...9.30.5.3.1 as the three
     * _oidProfile fields; it is column 4 of that entry.
     */
    static public OID profileRegExpDialRowStatus = null;
    
    /**
     * Row status column OIDs, each without a row index. fxsPortConfigRowStatus equals column 34 of
     * fxsPortsConfigTable, and profileDialRowStatus equals the row status in
     * fxsDialPlanTableProfile. A change to either one needs the matching change in the other.
     */
    static public OID sipProfileRowStatus = null;
    static public OID profilePortsRowStatus = null; 
    static public OID profilesCodecsRowStatus = null; 
    static public OID profileDialRowStatus = null;
    static public OID fxsPortConfigRowStatus = null;
    
    /**
     * Scalar ...9.31.12.0; trapIdAddr and trapVersion are ...9.31.1.0 and ...9.31.2.0 in the same
     * subtree.
     */
    static public OID tauRestartSnmpd = null;
    
    static public OID trapIdAddr = null;
    static public OID trapVersion = null;
    
    /**
     * Thirteen columns under ...9.34.1.1 with short keys such as Phone and RowStatus, unlike the
     * prefixed keys of fxsSerialGroupsTable. The names returned by getSerialGroupsOidNameByColumn
     * are therefore not keys of this map. RowStatus is column 11, with Send503OnBusy and GroupType
     * after it.
     */
    static public TreeMap <String, OID> fxoSerialGroupsTable = null; 
    
    /**
     * Port-test columns ...9.39.1.1 to ...9.39.1.15, plus two columns shared with other maps:
     * comment is the fxsPortPhoneNumber OID and portType is the fxsPortType OID.
     */
    static public TreeMap <String, OID> testSipPorts = null;
    
    /**
     * Each table from here on comes as a group of four fields: the column map, FIRST naming one of
     * its keys, LEN and INDN. These are firewall rule columns ...9.44.1.1.2 to ...9.44.1.1.15,
     * fourteen in all.
     */
    static public TreeMap <String, OID> Firewallentry = null;
    static public String FIRST_Firewallentry;
    /**
     * Computed in the static block as the number of sub-identifiers in the FIRST column OID: 13
     * for ...9.44.1.1.2. In any instance OID of that column, the components from zero-based
     * position 13 onward follow the column OID.
     */
    static public int LEN_Firewallentry;
    /**
     * Set to 1. Profsipalertinf and Modifiersentry are the only tables here that set INDN to 2.
     */
    static public int INDN_Firewallentry;
    
    /**
     * Six columns, ...9.41.1.2 to ...9.41.1.7. LEN comes out as 12 for serialGroupPhone.
     */
    static public TreeMap <String, OID> Monitorserialgroupsentry = null;
    static public String FIRST_Monitorserialgroupsentry;
    static public int LEN_Monitorserialgroupsentry;
    static public int INDN_Monitorserialgroupsentry;
    
    /**
     * Same layout as Monitorserialgroupsentry with fxoGroup key names under ...9.42.1, so LEN is
     * 12 here as well.
     */
    static public TreeMap <String, OID> Monitorfxogroupsentry = null;
    static public String FIRST_Monitorfxogroupsentry;
    static public int LEN_Monitorfxogroupsentry;
    static public int INDN_Monitorfxogroupsentry;
    
    /**
     * Scalars ...9.44.2.0 and ...9.44.3.0, next to the Firewallentry table subtree.
     */
    static public OID firewallApply = null;
    static public OID firewallConfirm = null;
    
    
    /**
     * Seven columns, ...9.12.4.1.2 to ...9.12.4.1.8, keyed by short names.
     */
    static public TreeMap <String, OID> Megacoportsmon = null;
    /**
     * Four of the seven Megacoportsmon keys. It is set by a field initializer, not the static
     * block, and that initializer runs first because it appears earlier in the class.
     */
    static public String syncKeysMegaco[] = {"terminationID", "comments", "state", "telNo"};
    /**
     * All seven Megacoportsmon keys in column order, .2 to .8. The map's own iteration order
     * differs: it starts at comments and ends at terminationID.
     */
    static public String allKeysMegaco[] = {"terminationID", "comments", "state", "stateStartTime", "stateDuration", "jitter", "telNo"};
    static public String FIRST_Megacoportsmon;
    static public int LEN_Megacoportsmon;
    static public int INDN_Megacoportsmon;
    
    /**
     * Four columns, ...9.46.1.2 to ...9.46.1.5; LEN is 12.
     */
    static public TreeMap <String, OID> Calllimit = null;
    static public String FIRST_Calllimit;
    static public int LEN_Calllimit;
    static public int INDN_Calllimit;
    
    /**
     * Five columns, ...9.47.1.2 to ...9.47.1.6; LEN is 12.
     */
    static public TreeMap <String, OID> Distinctivering = null;
    static public String FIRST_Distinctivering;
    static public int LEN_Distinctivering;
    static public int INDN_Distinctivering;
    
    /**
     * Three columns under ...9.30.1.5.1. These OIDs are two sub-identifiers longer than the
     * Calllimit columns, so LEN is 14.
     */
    static public TreeMap <String, OID> Profsipalertinf = null;
    static public String FIRST_Profsipalertinf;
    static public int LEN_Profsipalertinf;
    static public int INDN_Profsipalertinf;
    
    /**
     * Four columns built by appending 3 to 6 to modifiersEntryOid; LEN is 12 and INDN is 2.
     */
    static public TreeMap <String, OID> Modifiersentry = null;
    static public String FIRST_Modifiersentry;
    static public int LEN_Modifiersentry;
    static public int INDN_Modifiersentry;
    /**
     * Base ...9.48.1 from which every Modifiersentry column OID is derived.
     */
    static public OID modifiersEntryOid;
    
    /**
     * Like the first three fxsGeneral entries, it lies under the standard 1.3.6.1.2.1 subtree
     * rather than the enterprise arc 1.3.6.1.4.1 used everywhere else here.
     */
    static public OID macAddress = null;
    
    static {
        // Runs once, when the class is first initialized, and fills every map and OID field in one
        // pass. Each map is created just before its first put.
        fxsGeneral = new TreeMap<>();
        // SystemName, sysUptime and sysOID are scalar instances from the standard system group
        // 1.3.6.1.2.1.1.
        fxsGeneral.put("SystemName", 				new OID("1.3.6.1.2.1.1.5.0"));
        fxsGeneral.put("sysUptime", 				new OID("1.3.6.1.2.1.1.3.0"));
        
        fxsGeneral.put("sysOID", 				    new OID("1.3.6.1.2.1.1.2.0")); 
        fxsGeneral.put("fxsDevName", 				new OID("1.3.6.1.4.1.35265.1.21.1.1.0"));
        fxsGeneral.put("fxsDevType", 				new OID("1.3.6.1.4.1.35265.1.9.2.0"));
        fxsGeneral.put("fxsMonitoringVMode", 		new OID("1.3.6.1.4.1.35265.1.9.10.1.0"));
        fxsGeneral.put("fxsMonitoringVBat", 		new OID("1.3.6.1.4.1.35265.1.9.10.2.0"));
        fxsGeneral.put("fxsMonitoringVRing1", 		new OID("1.3.6.1.4.1.35265.1.9.10.3.0"));
        fxsGeneral.put("fxsMonitoringVRing2", 		new OID("1.3.6.1.4.1.35265.1.9.10.4.0"));
        fxsGeneral.put("fxsMonitoringTemp1", 		new OID("1.3.6.1.4.1.35265.1.9.10.5.0"));
        fxsGeneral.put("fxsMonitoringTemp2", 		new OID("1.3.6.1.4.1.35265.1.9.10.6.0"));
        fxsGeneral.put("fxsMonitoringTemp3", 		new OID("1.3.6.1.4.1.35265.1.9.10.7.0"));
        fxsGeneral.put("fxsMonitoringTemp4", 		new OID("1.3.6.1.4.1.35265.1.9.10.8.0"));
        fxsGeneral.put("fxsMonitoringFanState", 	new OID("1.3.6.1.4.1.35265.1.9.10.9.0"));
        fxsGeneral.put("fxsMonitoringFan1Rotate", 	new OID("1.3.6.1.4.1.35265.1.9.10.10.0"));
        fxsGeneral.put("fxsMonitoringFan2Rotate", 	new OID("1.3.6.1.4.1.35265.1.9.10.11.0"));
        
        fxsGeneral.put("fxsMonitoringVinput",       new OID("1.3.6.1.4.1.35265.1.9.10.13.0"));
        // FirmwareVersion lives under 35265.4 rather than the 35265.1 branch that holds every
        // other enterprise entry in this class.
        fxsGeneral.put("FirmwareVersion",           new OID("1.3.6.1.4.1.35265.4.5.0"));
        
        fxsPortsMonitoringTable = new TreeMap<>();
        // Keys iterate in String order, so walking this map starts with fxsPortH323Connected
        // (column 8), not fxsPortPhoneNumber (column 2).
        fxsPortsMonitoringTable.put("fxsPortPhoneNumber" , 			new OID("1.3.6.1.4.1.35265.1.9.12.1.1.2"));
        fxsPortsMonitoringTable.put("fxsPortState" , 				new OID("1.3.6.1.4.1.35265.1.9.12.1.1.3"));
        fxsPortsMonitoringTable.put("fxsPortUserName" , 			new OID("1.3.6.1.4.1.35265.1.9.12.1.1.4"));
        fxsPortsMonitoringTable.put("fxsPortTalkingNum", 			new OID("1.3.6.1.4.1.35265.1.9.12.1.1.5"));
        fxsPortsMonitoringTable.put("fxsPortTalkingStartTime", 		new OID("1.3.6.1.4.1.35265.1.9.12.1.1.6"));
        fxsPortsMonitoringTable.put("fxsPortSipConnected", 			new OID("1.3.6.1.4.1.35265.1.9.12.1.1.7"));
        fxsPortsMonitoringTable.put("fxsPortH323Connected", 		new OID("1.3.6.1.4.1.35265.1.9.12.1.1.8"));
        
        // Keys must match the strings in allKeysSip and allKeys32Sip character for character,
        // including fxsSipConnecteNext and fxsSipConnecteState.
        fxsPortsMonitoringTable.put("fxsSipConnecteNext", 			new OID("1.3.6.1.4.1.35265.1.9.12.1.1.9"));
        fxsPortsMonitoringTable.put("fxsSipConnecteState", 			new OID("1.3.6.1.4.1.35265.1.9.12.1.1.10"));
        fxsPortsMonitoringTable.put("fxsPortSipConnectHost", 		new OID("1.3.6.1.4.1.35265.1.9.12.1.1.11"));
        // Same OID as fxsPortType in fxsPortsConfigTable and portType in testSipPorts. It lies in
        // the configuration entry (...9.12.2.1), so a walk of the ...9.12.1.1 subtree alone does
        // not return it.
        fxsPortsMonitoringTable.put("fxsPortType", 			        new OID("1.3.6.1.4.1.35265.1.9.12.2.1.62"));
        
        // Port-test columns shared with testSipPorts; syncKeysSip and syncKeys32Sip list both of
        // them.
        fxsPortsMonitoringTable.put("sipPortTestTestStatus",        new OID("1.3.6.1.4.1.35265.1.9.39.1.1"));
        fxsPortsMonitoringTable.put("sipPortTestResultFlag",        new OID("1.3.6.1.4.1.35265.1.9.39.1.5"));
        
        // Every name in the four arrays below is a key put into fxsPortsMonitoringTable above; a
        // name that is not a key would give null from the map.
        syncKeysSip = new String[]{"fxsPortPhoneNumber" , "fxsPortState", "fxsPortUserName",
                "sipPortTestResultFlag","sipPortTestTestStatus"};
        syncKeys32Sip = new String[]{"fxsPortPhoneNumber" , "fxsPortState", "fxsPortUserName","fxsPortType",
                "sipPortTestResultFlag","sipPortTestTestStatus"};
        allKeysSip = new String[]{"fxsPortPhoneNumber" , "fxsPortState", "fxsPortUserName", "fxsPortTalkingNum",
            "fxsPortTalkingStartTime", "fxsPortSipConnected", "fxsSipConnecteNext", "fxsSipConnecteState", "fxsPortSipConnectHost",
            "fxsPortH323Connected"};
        allKeys32Sip = new String[]{"fxsPortPhoneNumber" , "fxsPortState", "fxsPortUserName", "fxsPortTalkingNum",
                "fxsPortTalkingStartTime", "fxsPortSipConnected", "fxsSipConnecteNext", "fxsSipConnecteState", "fxsPortSipConnectHost",
                "fxsPortType", "fxsPortH323Connected"};
        confSyncSip = new String[]{"fxsPortConfigAON","fxsPortConfigCallTransfer" ,
        		"fxsPortConfigCpcRus","fxsPortConfigCategory","fxsPortConfigClir","fxsPortConfigDnd",
		        		"fxsPortConfigCtUnconditional","fxsPortConfigCtBusy","fxsPortConfigCtNoanswer","fxsPortConfigHotLine",
		        		"fxsPortConfigCallWaiting", "fxsPortConfigCtOutofservice"
        		};
        
        // fxsPortConfigAON sorts first in iteration, followed by its two HideDate and HideName
        // variants and then fxsPortConfigAltNumber, because upper-case letters sort before
        // lower-case ones.
        fxsPortsConfigTable = new TreeMap<>();
        fxsPortsConfigTable.put("fxsPortConfigPhone" , 				new OID("1.3.6.1.4.1.35265.1.9.12.2.1.1"));
        fxsPortsConfigTable.put("fxsPortConfigUserName" , 			new OID("1.3.6.1.4.1.35265.1.9.12.2.1.2"));
        fxsPortsConfigTable.put("fxsPortConfigAuthName" , 			new OID("1.3.6.1.4.1.35265.1.9.12.2.1.3"));
        fxsPortsConfigTable.put("fxsPortConfigAuthPass" , 			new OID("1.3.6.1.4.1.35265.1.9.12.2.1.4"));
        fxsPortsConfigTable.put("fxsPortConfigCustom" , 			new OID("1.3.6.1.4.1.35265.1.9.12.2.1.5"));
        fxsPortsConfigTable.put("fxsPortConfigPlaymoh" , 			new OID("1.3.6.1.4.1.35265.1.9.12.2.1.6"));
        fxsPortsConfigTable.put("fxsPortConfigAON" , 				new OID("1.3.6.1.4.1.35265.1.9.12.2.1.7"));
        fxsPortsConfigTable.put("fxsPortConfigAONHideDate" , 		new OID("1.3.6.1.4.1.35265.1.9.12.2.1.8"));
        fxsPortsConfigTable.put("fxsPortConfigAONHideName" , 		new OID("1.3.6.1.4.1.35265.1.9.12.2.1.9"));
        
        fxsPortsConfigTable.put("fxsPortConfigTaxophone", 			new OID("1.3.6.1.4.1.35265.1.9.12.2.1.10"));
        fxsPortsConfigTable.put("fxsPortConfigMinFlashtime", 		new OID("1.3.6.1.4.1.35265.1.9.12.2.1.11"));
        fxsPortsConfigTable.put("fxsPortConfigMaxFlashtime", 		new OID("1.3.6.1.4.1.35265.1.9.12.2.1.12"));
        fxsPortsConfigTable.put("fxsPortConfigGainr", 				new OID("1.3.6.1.4.1.35265.1.9.12.2.1.13"));
        fxsPortsConfigTable.put("fxsPortConfigGaint", 				new OID("1.3.6.1.4.1.35265.1.9.12.2.1.14"));
        fxsPortsConfigTable.put("fxsPortConfigCategory",			new OID("1.3.6.1.4.1.35265.1.9.12.2.1.15"));
        fxsPortsConfigTable.put("fxsPortConfigCallTransfer", 		new OID("1.3.6.1.4.1.35265.1.9.12.2.1.16"));
        fxsPortsConfigTable.put("fxsPortConfigCallWaiting", 		new OID("1.3.6.1.4.1.35265.1.9.12.2.1.17"));
        fxsPortsConfigTable.put("fxsPortConfigHotLine", 			new OID("1.3.6.1.4.1.35265.1.9.12.2.1.18"));
        fxsPortsConfigTable.put("fxsPortConfigHotNumber", 			new OID("1.3.6.1.4.1.35265.1.9.12.2.1.19"));
        fxsPortsConfigTable.put("fxsPortConfigHotTimeout", 			new OID("1.3.6.1.4.1.35265.1.9.12.2.1.20"));
        fxsPortsConfigTable.put("fxsPortConfigDisabled", 			new OID("1.3.6.1.4.1.35265.1.9.12.2.1.21"));
        fxsPortsConfigTable.put("fxsPortConfigCtBusy", 				new OID("1.3.6.1.4.1.35265.1.9.12.2.1.22"));
        fxsPortsConfigTable.put("fxsPortConfigCtUnconditional", 	new OID("1.3.6.1.4.1.35265.1.9.12.2.1.23"));
        
        fxsPortsConfigTable.put("fxsPortConfigCtNoanswer", 			new OID("1.3.6.1.4.1.35265.1.9.12.2.1.24"));
        fxsPortsConfigTable.put("fxsPortConfigCtNumber", 			new OID("1.3.6.1.4.1.35265.1.9.12.2.1.25"));
        fxsPortsConfigTable.put("fxsPortConfigCtTimeout", 			new OID("1.3.6.1.4.1.35265.1.9.12.2.1.26"));
        fxsPortsConfigTable.put("fxsPortConfigClir", 				new OID("1.3.6.1.4.1.35265.1.9.12.2.1.27"));
        fxsPortsConfigTable.put("fxsPortConfigStopDial", 			new OID("1.3.6.1.4.1.35265.1.9.12.2.1.28"));
        fxsPortsConfigTable.put("fxsPortConfigAltNumber", 			new OID("1.3.6.1.4.1.35265.1.9.12.2.1.29"));
        fxsPortsConfigTable.put("fxsPortConfigUseAltNumber", 		new OID("1.3.6.1.4.1.35265.1.9.12.2.1.30"));
        fxsPortsConfigTable.put("fxsPortConfigPickUp", 				new OID("1.3.6.1.4.1.35265.1.9.12.2.1.31"));
        fxsPortsConfigTable.put("fxsPortConfigSipPort", 			new OID("1.3.6.1.4.1.35265.1.9.12.2.1.32"));
        fxsPortsConfigTable.put("fxsPortConfigCfgPriOverCw", 		new OID("1.3.6.1.4.1.35265.1.9.12.2.1.33"));
        fxsPortsConfigTable.put("fxsPortConfigRowStatus", 			new OID("1.3.6.1.4.1.35265.1.9.12.2.1.34"));
        
        fxsPortsConfigTable.put("fxsPortConfigDvoCwEn",             new OID("1.3.6.1.4.1.35265.1.9.12.2.1.35"));
        fxsPortsConfigTable.put("fxsPortConfigDvoCtAttendedEn",     new OID("1.3.6.1.4.1.35265.1.9.12.2.1.36"));
        fxsPortsConfigTable.put("fxsPortConfigDvoCtUnattendedEn",   new OID("1.3.6.1.4.1.35265.1.9.12.2.1.37"));
        fxsPortsConfigTable.put("fxsPortConfigDvoUnconditionalEn",  new OID("1.3.6.1.4.1.35265.1.9.12.2.1.38"));
        fxsPortsConfigTable.put("fxsPortConfigDvoCfBusyEn",         new OID("1.3.6.1.4.1.35265.1.9.12.2.1.39"));
        fxsPortsConfigTable.put("fxsPortConfigDvoCfAnswerEn",       new OID("1.3.6.1.4.1.35265.1.9.12.2.1.40"));
        fxsPortsConfigTable.put("fxsPortConfigDvoCfServiceEn",      new OID("1.3.6.1.4.1.35265.1.9.12.2.1.41"));
        
        fxsPortsConfigTable.put("fxsPortConfigDvoDoDisturbEn", 		new OID("1.3.6.1.4.1.35265.1.9.12.2.1.42"));
        fxsPortsConfigTable.put("fxsPortConfigCtOutofservice", 		new OID("1.3.6.1.4.1.35265.1.9.12.2.1.43"));
        fxsPortsConfigTable.put("fxsPortConfigCfuNumber", 			new OID("1.3.6.1.4.1.35265.1.9.12.2.1.44"));
        fxsPortsConfigTable.put("fxsPortConfigCfbNumber", 			new OID("1.3.6.1.4.1.35265.1.9.12.2.1.45"));
        fxsPortsConfigTable.put("fxsPortConfigCfnrNumber", 			new OID("1.3.6.1.4.1.35265.1.9.12.2.1.46"));
        fxsPortsConfigTable.put("fxsPortConfigCfoosNumber", 		new OID("1.3.6.1.4.1.35265.1.9.12.2.1.47"));
        fxsPortsConfigTable.put("fxsPortConfigDnd", 				new OID("1.3.6.1.4.1.35265.1.9.12.2.1.48"));
        
        fxsPortsConfigTable.put("fxsPortConfigFxoFlashTime", 		new OID("1.3.6.1.4.1.35265.1.9.12.2.1.49"));
        fxsPortsConfigTable.put("fxsPortConfigFxoDelTdm", 			new OID("1.3.6.1.4.1.35265.1.9.12.2.1.50"));
        fxsPortsConfigTable.put("fxsPortConfigFxoRingtdm", 			new OID("1.3.6.1.4.1.35265.1.9.12.2.1.51"));
        fxsPortsConfigTable.put("fxsPortConfigPstnNumberprefix", 	new OID("1.3.6.1.4.1.35265.1.9.12.2.1.52"));
        fxsPortsConfigTable.put("fxsPortConfigPstnNameprefix", 		new OID("1.3.6.1.4.1.35265.1.9.12.2.1.53"));
        fxsPortsConfigTable.put("fxsPortConfigUsePstnCid", 			new OID("1.3.6.1.4.1.35265.1.9.12.2.1.54"));
        fxsPortsConfigTable.put("fxsPortConfigtdmhotline", 			new OID("1.3.6.1.4.1.35265.1.9.12.2.1.55"));
        fxsPortsConfigTable.put("fxsPortConfigtdmhottimeout", 		new OID("1.3.6.1.4.1.35265.1.9.12.2.1.56"));
        fxsPortsConfigTable.put("fxsPortConfigtdmhotnumber", 		new OID("1.3.6.1.4.1.35265.1.9.12.2.1.57"));
        fxsPortsConfigTable.put("fxsPortConfigEnableCpc", 			new OID("1.3.6.1.4.1.35265.1.9.12.2.1.58"));
        fxsPortsConfigTable.put("fxsPortConfigCpcTime", 			new OID("1.3.6.1.4.1.35265.1.9.12.2.1.59"));
        
        fxsPortsConfigTable.put("fxsPortConfigDontDetectDT", 		new OID("1.3.6.1.4.1.35265.1.9.12.2.1.60"));
        fxsPortsConfigTable.put("fxsPortConfigDelayDialingTimeout", new OID("1.3.6.1.4.1.35265.1.9.12.2.1.61"));
        // fxsPortType is the one key in this map without the fxsPortConfig prefix, so it sorts
        // after every other key. fxsPortsMonitoringTable maps the same name to the same OID.
        fxsPortsConfigTable.put("fxsPortType", 			            new OID("1.3.6.1.4.1.35265.1.9.12.2.1.62"));
        fxsPortsConfigTable.put("fxsPortConfigDialing", 			new OID("1.3.6.1.4.1.35265.1.9.12.2.1.63"));
        fxsPortsConfigTable.put("fxsPortConfigTransmitNumber", 		new OID("1.3.6.1.4.1.35265.1.9.12.2.1.64"));
        fxsPortsConfigTable.put("fxsPortConfigDontTransmitPrefix", 	new OID("1.3.6.1.4.1.35265.1.9.12.2.1.65"));
        
        fxsPortsConfigTable.put("fxsPortConfigPortProfileNumber", 	new OID("1.3.6.1.4.1.35265.1.9.12.2.1.66"));
        fxsPortsConfigTable.put("fxsPortConfigSipProfileNumber", 	new OID("1.3.6.1.4.1.35265.1.9.12.2.1.67"));
        
        fxsPortsConfigTable.put("fxsPortConfigDialToneDetectionParameters", 		new OID("1.3.6.1.4.1.35265.1.9.12.2.1.68"));
        fxsPortsConfigTable.put("fxsPortConfigRingBackToneDetectionParameters", 	new OID("1.3.6.1.4.1.35265.1.9.12.2.1.69"));
        fxsPortsConfigTable.put("fxsPortConfigBusyToneDetectionParameters", 		new OID("1.3.6.1.4.1.35265.1.9.12.2.1.70"));
        
        // Column numbers jump from 70 to 76 and then to 86; only the numbers listed here are
        // mapped.
        fxsPortsConfigTable.put("fxsPortConfigCpcRus",              new OID("1.3.6.1.4.1.35265.1.9.12.2.1.76"));
        
        fxsPortsConfigTable.put("fxsPortConfigDtmfTime", 			new OID("1.3.6.1.4.1.35265.1.9.12.2.1.86"));
        
        // All 26 entries end in .0. Most names insert Common into a per-port column name, for
        // example fxsPortConfigCommonGainr beside fxsPortConfigGainr.
        fxsPortsConfigCommon = new TreeMap<>();
        fxsPortsConfigCommon.put("fxsPortConfigCommonHoldMusic" , 				new OID("1.3.6.1.4.1.35265.1.9.12.3.1.0"));
        fxsPortsConfigCommon.put("fxsPortConfigCommonAON" , 				    new OID("1.3.6.1.4.1.35265.1.9.12.3.2.0"));
        fxsPortsConfigCommon.put("fxsPortConfigCommonAONHideDate" , 		    new OID("1.3.6.1.4.1.35265.1.9.12.3.3.0"));
        fxsPortsConfigCommon.put("fxsPortConfigCommonAONHideName" , 		    new OID("1.3.6.1.4.1.35265.1.9.12.3.4.0"));
        fxsPortsConfigCommon.put("fxsPortConfigCommonTaxophone", 			 	new OID("1.3.6.1.4.1.35265.1.9.12.3.5.0"));
        fxsPortsConfigCommon.put("fxsPortConfigCommonMinFlashtime", 		 	new OID("1.3.6.1.4.1.35265.1.9.12.3.6.0"));
        fxsPortsConfigCommon.put("fxsPortConfigCommonMaxFlashtime", 		 	new OID("1.3.6.1.4.1.35265.1.9.12.3.7.0"));
        fxsPortsConfigCommon.put("fxsPortConfigCommonGainr", 				 	new OID("1.3.6.1.4.1.35265.1.9.12.3.8.0"));
        fxsPortsConfigCommon.put("fxsPortConfigCommonGaint", 				 	new OID("1.3.6.1.4.1.35265.1.9.12.3.9.0"));
        fxsPortsConfigCommon.put("fxsPortConfigCommonCategory",			     	new OID("1.3.6.1.4.1.35265.1.9.12.3.10.0"));
        fxsPortsConfigCommon.put("fxsPortConfigCommonCallTransfer", 		 	new OID("1.3.6.1.4.1.35265.1.9.12.3.11.0"));
        fxsPortsConfigCommon.put("fxsPortConfigCommonCallWaiting", 		 	 	new OID("1.3.6.1.4.1.35265.1.9.12.3.12.0"));
        
        fxsPortsConfigCommon.put("fxsPortConfigCommonCfgPriOverCw", 		 	new OID("1.3.6.1.4.1.35265.1.9.12.3.13.0"));
        fxsPortsConfigCommon.put("fxsPortConfigCommonFxoFlashTime", 		 	new OID("1.3.6.1.4.1.35265.1.9.12.3.14.0"));
        fxsPortsConfigCommon.put("fxsPortConfigCommonFxoDelTdm", 			 	new OID("1.3.6.1.4.1.35265.1.9.12.3.15.0"));
        fxsPortsConfigCommon.put("fxsPortConfigCommonFxoRingtdm", 			 	new OID("1.3.6.1.4.1.35265.1.9.12.3.16.0"));
        fxsPortsConfigCommon.put("fxsPortConfigCommonPstnNumberprefix", 	 	new OID("1.3.6.1.4.1.35265.1.9.12.3.17.0"));
        fxsPortsConfigCommon.put("fxsPortConfigCommonPstnNameprefix", 		 	new OID("1.3.6.1.4.1.35265.1.9.12.3.18.0"));
        fxsPortsConfigCommon.put("fxsPortConfigCommonUsePstnCid", 			 	new OID("1.3.6.1.4.1.35265.1.9.12.3.19.0"));
        fxsPortsConfigCommon.put("fxsPortConfigCommonEnableCpc", 			 	new OID("1.3.6.1.4.1.35265.1.9.12.3.20.0"));
        fxsPortsConfigCommon.put("fxsPortConfigCommonCpcTime", 			 	    new OID("1.3.6.1.4.1.35265.1.9.12.3.21.0"));
        fxsPortsConfigCommon.put("fxsPortConfigCommonDontDetectDT", 		 	new OID("1.3.6.1.4.1.35265.1.9.12.3.22.0"));
        fxsPortsConfigCommon.put("fxsPortConfigCommonDelayDialingTimeout",  	new OID("1.3.6.1.4.1.35265.1.9.12.3.23.0"));
        fxsPortsConfigCommon.put("fxsPortConfigCommonDialing", 			     	new OID("1.3.6.1.4.1.35265.1.9.12.3.24.0"));
        fxsPortsConfigCommon.put("fxsPortConfigCommonTransmitNumber",  	 	new OID("1.3.6.1.4.1.35265.1.9.12.3.25.0"));
        fxsPortsConfigCommon.put("fxsPortConfigCommonDontTransmitPrefix", 	 	new OID("1.3.6.1.4.1.35265.1.9.12.3.26.0"));
        
        // Created and filled even though the field is marked @Deprecated. The annotation only
        // produces compile-time warnings where the field is referenced and does not stop this
        // initialization.
        fxsDialPlanTable = new TreeMap<>();
        fxsDialPlanTable.put("fxsDialPlanHost" , 				new OID("1.3.6.1.4.1.35265.1.9.14.1.1.1"));
        fxsDialPlanTable.put("fxsDialPlanDigits" , 			    new OID("1.3.6.1.4.1.35265.1.9.14.1.1.2"));
        fxsDialPlanTable.put("fxsDialPlanTimeout" , 			new OID("1.3.6.1.4.1.35265.1.9.14.1.1.3"));
        fxsDialPlanTable.put("fxsDialPlanMinDigit" , 			new OID("1.3.6.1.4.1.35265.1.9.14.1.1.4"));
        fxsDialPlanTable.put("fxsDialPlanType" , 			    new OID("1.3.6.1.4.1.35265.1.9.14.1.1.5"));
        fxsDialPlanTable.put("fxsDialPlanAccessMask" , 		    new OID("1.3.6.1.4.1.35265.1.9.14.1.1.6"));
        fxsDialPlanTable.put("fxsDialPlanDialtone" , 			new OID("1.3.6.1.4.1.35265.1.9.14.1.1.7"));
        fxsDialPlanTable.put("fxsDialPlanModifier" , 		    new OID("1.3.6.1.4.1.35265.1.9.14.1.1.8"));
        fxsDialPlanTable.put("fxsDialPlanNature" , 		        new OID("1.3.6.1.4.1.35265.1.9.14.1.1.9"));
        fxsDialPlanTable.put("fxsDialPlanDelnum" , 			    new OID("1.3.6.1.4.1.35265.1.9.14.1.1.10"));
        fxsDialPlanTable.put("fxsDialPlanPtime" , 		        new OID("1.3.6.1.4.1.35265.1.9.14.1.1.11"));
        fxsDialPlanTable.put("fxsDialPlanRowStatus" ,			new OID("1.3.6.1.4.1.35265.1.9.14.1.1.12"));
        
        // Column numbers 1 to 12 match fxsDialPlanTable one for one; only the entry prefix
        // differs, ...9.30.5.1.1 instead of ...9.14.1.1.
        fxsDialPlanTableProfile = new TreeMap<>();
        fxsDialPlanTableProfile.put("fxsDialPlanHost",          new OID("1.3.6.1.4.1.35265.1.9.30.5.1.1.1"));
        fxsDialPlanTableProfile.put("fxsDialPlanDigits",        new OID("1.3.6.1.4.1.35265.1.9.30.5.1.1.2"));
    	fxsDialPlanTableProfile.put("fxsDialPlanTimeout", 	 	new OID("1.3.6.1.4.1.35265.1.9.30.5.1.1.3"));
    	fxsDialPlanTableProfile.put("fxsDialPlanMinDigit", 	 	new OID("1.3.6.1.4.1.35265.1.9.30.5.1.1.4"));
    	fxsDialPlanTableProfile.put("fxsDialPlanType",         	new OID("1.3.6.1.4.1.35265.1.9.30.5.1.1.5"));
    	fxsDialPlanTableProfile.put("fxsDialPlanAccessMask",   	new OID("1.3.6.1.4.1.35265.1.9.30.5.1.1.6"));
    	fxsDialPlanTableProfile.put("fxsDialPlanDialtone", 	 	new OID("1.3.6.1.4.1.35265.1.9.30.5.1.1.7"));
    	fxsDialPlanTableProfile.put("fxsDialPlanModifier", 	 	new OID("1.3.6.1.4.1.35265.1.9.30.5.1.1.8"));
    	fxsDialPlanTableProfile.put("fxsDialPlanNature",       	new OID("1.3.6.1.4.1.35265.1.9.30.5.1.1.9"));
    	fxsDialPlanTableProfile.put("fxsDialPlanDelnum",       	new OID("1.3.6.1.4.1.35265.1.9.30.5.1.1.10"));
    	fxsDialPlanTableProfile.put("fxsDialPlanPtime", 	 	new OID("1.3.6.1.4.1.35265.1.9.30.5.1.1.11"));
    	fxsDialPlanTableProfile.put("fxsDialPlanRowStatus", 	new OID("1.3.6.1.4.1.35265.1.9.30.5.1.1.12"));
    	
        fxsDialPlanNext = new OID("1.3.6.1.4.1.35265.1.9.14.2.0");
        
        tauDialRegularOn_oid = new OID("1.3.6.1.4.1.35265.1.9.14.3.1.0");
        tauDialRegularProtocol_oid = new OID("1.3.6.1.4.1.35265.1.9.14.3.2.0");
        tauDialRegularText_oid = new OID("1.3.6.1.4.1.35265.1.9.14.3.3.0");
        
        tauDialRegularOn_oidProfile = new OID("1.3.6.1.4.1.35265.1.9.30.5.3.1.1");
        tauDialRegularProtocol_oidProfile = new OID("1.3.6.1.4.1.35265.1.9.30.5.3.1.2");
        tauDialRegularText_oidProfile = new OID("1.3.6.1.4.1.35265.1.9.30.5.3.1.3");
        profileRegExpDialRowStatus = new OID("1.3.6.1.4.1.35265.1.9.30.5.3.1.4");
        
        fxsConfigSave = new OID("1.3.6.1.4.1.35265.1.9.15.0");
        fxsConfigApply = new OID("1.3.6.1.4.1.35265.1.9.16.0");
        
        fxsReboot = new OID("1.3.6.1.4.1.35265.1.9.19.0");
        fxsSerialGroupsTable = new TreeMap<>();
        fxsSerialGroupsTable.put("fxsSerialGroupsPhone",			new OID("1.3.6.1.4.1.35265.1.9.18.1.1.1"));
        fxsSerialGroupsTable.put("fxsSerialGroupsEnabled",			new OID("1.3.6.1.4.1.35265.1.9.18.1.1.2"));
        fxsSerialGroupsTable.put("fxsSerialGroupsSerialType",		new OID("1.3.6.1.4.1.35265.1.9.18.1.1.3"));
        fxsSerialGroupsTable.put("fxsSerialGroupsBusyType", 		new OID("1.3.6.1.4.1.35265.1.9.18.1.1.4"));
        fxsSerialGroupsTable.put("fxsSerialGroupsTimeout",			new OID("1.3.6.1.4.1.35265.1.9.18.1.1.5"));
        fxsSerialGroupsTable.put("fxsSerialGroupsSipPort",			new OID("1.3.6.1.4.1.35265.1.9.18.1.1.6"));
        fxsSerialGroupsTable.put("fxsSerialGroupsAuthName", 		new OID("1.3.6.1.4.1.35265.1.9.18.1.1.7"));
        fxsSerialGroupsTable.put("fxsSerialGroupsAuthPass",			new OID("1.3.6.1.4.1.35265.1.9.18.1.1.8"));
        fxsSerialGroupsTable.put("fxsSerialGroupsPorts",			new OID("1.3.6.1.4.1.35265.1.9.18.1.1.9"));
        fxsSerialGroupsTable.put("fxsSerialGroupsSipProfile", 		new OID("1.3.6.1.4.1.35265.1.9.18.1.1.10"));
        fxsSerialGroupsTable.put("fxsSerialGroupsRowStatus",		new OID("1.3.6.1.4.1.35265.1.9.18.1.1.11"));
        
        fxsSerialGroupsNextEmpty = new OID("1.3.6.1.4.1.35265.1.9.18.2.0");
        sysOIDlist = new TreeMap<>();
        // TauDefault is a prefix of every other value in this map. A prefix comparison against it
        // therefore matches all sixteen entries, while an equality test matches only itself.
        sysOIDlist.put("TauDefault", 				new OID("1.3.6.1.4.1.35265.1.9"));
        sysOIDlist.put("Tau72sip", 				    new OID("1.3.6.1.4.1.35265.1.9.90.1"));
        sysOIDlist.put("Tau36sip", 					new OID("1.3.6.1.4.1.35265.1.9.90.2"));
        sysOIDlist.put("Tau32Msip", 				new OID("1.3.6.1.4.1.35265.1.9.90.3"));
        sysOIDlist.put("Tau72megaco", 				new OID("1.3.6.1.4.1.35265.1.9.90.4"));
        
        sysOIDlist.put("Tau72v30sip", 				new OID("1.3.6.1.4.1.35265.1.9.90.5"));
        sysOIDlist.put("Tau36v30sip", 				new OID("1.3.6.1.4.1.35265.1.9.90.6"));
        
        sysOIDlist.put("Fxs72sip",                  new OID("1.3.6.1.4.1.35265.1.9.90.7"));
        
        sysOIDlist.put("Tau36megaco", 				new OID("1.3.6.1.4.1.35265.1.9.90.8"));
        
        sysOIDlist.put("Tau72v30megaco", 			new OID("1.3.6.1.4.1.35265.1.9.90.9"));
        sysOIDlist.put("Tau36v30megaco", 			new OID("1.3.6.1.4.1.35265.1.9.90.10"));
        
        sysOIDlist.put("Fxs72megaco",               new OID("1.3.6.1.4.1.35265.1.9.90.11"));
        
        sysOIDlist.put("Tau72v40sip", 				new OID("1.3.6.1.4.1.35265.1.9.90.13"));
        sysOIDlist.put("Tau36v40sip", 				new OID("1.3.6.1.4.1.35265.1.9.90.14"));
        
        sysOIDlist.put("Tau72v40megaco", 			new OID("1.3.6.1.4.1.35265.1.9.90.15"));
        sysOIDlist.put("Tau36v40megaco", 			new OID("1.3.6.1.4.1.35265.1.9.90.16"));        
        
        fxsSipConfig = new TreeMap<>();
        fxsSipConfig.put("sipEnablesip", 				new OID("1.3.6.1.4.1.35265.1.9.21.1.0"));
        fxsSipConfig.put("sipObtimeout", 				new OID("1.3.6.1.4.1.35265.1.9.21.2.0"));
        fxsSipConfig.put("sipMode",  		 			new OID("1.3.6.1.4.1.35265.1.9.21.3.0"));
        fxsSipConfig.put("sipOptions", 					new OID("1.3.6.1.4.1.35265.1.9.21.4.0"));
        fxsSipConfig.put("sipKeepalivet",				new OID("1.3.6.1.4.1.35265.1.9.21.5.0"));
        fxsSipConfig.put("sipDomainToReg", 		        new OID("1.3.6.1.4.1.35265.1.9.21.6.0"));
        fxsSipConfig.put("sipDomain", 				    new OID("1.3.6.1.4.1.35265.1.9.21.7.0"));
        fxsSipConfig.put("sipRegisterRetryInterval",    new OID("1.3.6.1.4.1.35265.1.9.21.8.0"));
        fxsSipConfig.put("sipOutbound", 				new OID("1.3.6.1.4.1.35265.1.9.21.9.0"));
        fxsSipConfig.put("sipInboundProxy", 			new OID("1.3.6.1.4.1.35265.1.9.21.10.0"));
        fxsSipConfig.put("sipExpires", 					new OID("1.3.6.1.4.1.35265.1.9.21.11.0"));
        fxsSipConfig.put("sipAuthentication", 			new OID("1.3.6.1.4.1.35265.1.9.21.12.0"));
        fxsSipConfig.put("sipUsername", 				new OID("1.3.6.1.4.1.35265.1.9.21.13.0"));
        fxsSipConfig.put("sipPassword", 				new OID("1.3.6.1.4.1.35265.1.9.21.14.0"));
        fxsSipConfig.put("sipProxy0",					new OID("1.3.6.1.4.1.35265.1.9.21.15.0"));
        fxsSipConfig.put("sipRegrar0",					new OID("1.3.6.1.4.1.35265.1.9.21.16.0"));
        // Registration0 is column 17, next to Proxy0 and Regrar0, while Registration1 to 4 are
        // columns 40 to 43. The digit in a name does not give its column offset.
        fxsSipConfig.put("sipRegistration0",      		new OID("1.3.6.1.4.1.35265.1.9.21.17.0"));
        fxsSipConfig.put("sipProxy1",					new OID("1.3.6.1.4.1.35265.1.9.21.18.0"));
        fxsSipConfig.put("sipRegrar1",					new OID("1.3.6.1.4.1.35265.1.9.21.19.0"));
        fxsSipConfig.put("sipProxy2",					new OID("1.3.6.1.4.1.35265.1.9.21.20.0"));
        fxsSipConfig.put("sipRegrar2",					new OID("1.3.6.1.4.1.35265.1.9.21.21.0"));
        fxsSipConfig.put("sipProxy3",					new OID("1.3.6.1.4.1.35265.1.9.21.22.0"));
        fxsSipConfig.put("sipRegrar3",					new OID("1.3.6.1.4.1.35265.1.9.21.23.0"));
        fxsSipConfig.put("sipProxy4",					new OID("1.3.6.1.4.1.35265.1.9.21.24.0"));
        fxsSipConfig.put("sipRegrar4",					new OID("1.3.6.1.4.1.35265.1.9.21.25.0"));
        fxsSipConfig.put("sipDtmfmime",					new OID("1.3.6.1.4.1.35265.1.9.21.26.0"));
        fxsSipConfig.put("sipHfmime",   				new OID("1.3.6.1.4.1.35265.1.9.21.27.0"));
        fxsSipConfig.put("sipNoReplaces",				new OID("1.3.6.1.4.1.35265.1.9.21.28.0"));
        fxsSipConfig.put("sipShortmode",				new OID("1.3.6.1.4.1.35265.1.9.21.29.0"));
        fxsSipConfig.put("sipTransport",				new OID("1.3.6.1.4.1.35265.1.9.21.30.0"));
        fxsSipConfig.put("sipSipMtu",					new OID("1.3.6.1.4.1.35265.1.9.21.31.0"));
        fxsSipConfig.put("sip100Rel",					new OID("1.3.6.1.4.1.35265.1.9.21.32.0"));
        fxsSipConfig.put("sipUserPhone",				new OID("1.3.6.1.4.1.35265.1.9.21.33.0"));
        fxsSipConfig.put("sipUriEscapeHash",			new OID("1.3.6.1.4.1.35265.1.9.21.34.0"));
        fxsSipConfig.put("sipInviteTotalT",         	new OID("1.3.6.1.4.1.35265.1.9.21.35.0"));
        fxsSipConfig.put("sipInviteInitT",				new OID("1.3.6.1.4.1.35265.1.9.21.36.0"));
        fxsSipConfig.put("sipCwRingback",				new OID("1.3.6.1.4.1.35265.1.9.21.37.0"));
        fxsSipConfig.put("sipRingbackSdp",              new OID("1.3.6.1.4.1.35265.1.9.21.38.0"));
        fxsSipConfig.put("sipRingback",                 new OID("1.3.6.1.4.1.35265.1.9.21.39.0"));
        fxsSipConfig.put("sipRegistration1",			new OID("1.3.6.1.4.1.35265.1.9.21.40.0"));
        fxsSipConfig.put("sipRegistration2",			new OID("1.3.6.1.4.1.35265.1.9.21.41.0"));
        
        fxsSipConfig.put("sipRegistration3",        	new OID("1.3.6.1.4.1.35265.1.9.21.42.0"));
        fxsSipConfig.put("sipRegistration4",			new OID("1.3.6.1.4.1.35265.1.9.21.43.0"));
        
        tauVoipDvoCtAttended		= new OID("1.3.6.1.4.1.35265.1.9.20.2.0");
        tauVoipDvoCtUnattended		= new OID("1.3.6.1.4.1.35265.1.9.20.3.0");
        tauVoipDvoCfUnconditional	= new OID("1.3.6.1.4.1.35265.1.9.20.4.0");
        tauVoipDvoCfBusy			= new OID("1.3.6.1.4.1.35265.1.9.20.5.0");
        tauVoipDvoCfNoanswer		= new OID("1.3.6.1.4.1.35265.1.9.20.6.0");
        tauVoipDvoCfService			= new OID("1.3.6.1.4.1.35265.1.9.20.7.0");
        tauVoipDvoCallwaiting 		= new OID("1.3.6.1.4.1.35265.1.9.20.1.0");
        tauVoipDvoDoDisturb			= new OID("1.3.6.1.4.1.35265.1.9.20.8.0");
        
        fxsUpdateMainFw				= new OID("1.3.6.1.4.1.35265.1.9.25.0");
        // These row status columns come from several ...9.30 entries: column 45 of ...30.1.3.1, 27
        // of ...30.3.1.1, 35 of ...30.7.1.1 and 12 of ...30.5.1.1.
        sipProfileRowStatus			= new OID("1.3.6.1.4.1.35265.1.9.30.1.3.1.45");
        profilePortsRowStatus		= new OID("1.3.6.1.4.1.35265.1.9.30.3.1.1.27");
        profilesCodecsRowStatus		= new OID("1.3.6.1.4.1.35265.1.9.30.7.1.1.35");
        profileDialRowStatus		= new OID("1.3.6.1.4.1.35265.1.9.30.5.1.1.12");
        fxsPortConfigRowStatus		= new OID("1.3.6.1.4.1.35265.1.9.12.2.1.34");
        
        tauRestartSnmpd				= new OID("1.3.6.1.4.1.35265.1.9.31.12.0");
        trapIdAddr					= new OID("1.3.6.1.4.1.35265.1.9.31.1.0");
        trapVersion					= new OID("1.3.6.1.4.1.35265.1.9.31.2.0");
        
        fxoSerialGroupsTable = new TreeMap<>();
        fxoSerialGroupsTable.put("Phone",                   new OID("1.3.6.1.4.1.35265.1.9.34.1.1.1"));
        fxoSerialGroupsTable.put("Enabled",                 new OID("1.3.6.1.4.1.35265.1.9.34.1.1.2"));
        fxoSerialGroupsTable.put("BusyType",   				new OID("1.3.6.1.4.1.35265.1.9.34.1.1.3"));
        fxoSerialGroupsTable.put("SipPort",                 new OID("1.3.6.1.4.1.35265.1.9.34.1.1.4"));
        fxoSerialGroupsTable.put("AuthName",                new OID("1.3.6.1.4.1.35265.1.9.34.1.1.5"));
        fxoSerialGroupsTable.put("AuthPass",          		new OID("1.3.6.1.4.1.35265.1.9.34.1.1.6"));
        fxoSerialGroupsTable.put("Ports",                   new OID("1.3.6.1.4.1.35265.1.9.34.1.1.7"));
        fxoSerialGroupsTable.put("SipProfile",         		new OID("1.3.6.1.4.1.35265.1.9.34.1.1.8"));
        fxoSerialGroupsTable.put("TransmitNumber",          new OID("1.3.6.1.4.1.35265.1.9.34.1.1.9"));
        fxoSerialGroupsTable.put("DontTransmitPrefix",      new OID("1.3.6.1.4.1.35265.1.9.34.1.1.10"));
        fxoSerialGroupsTable.put("RowStatus",     			new OID("1.3.6.1.4.1.35265.1.9.34.1.1.11"));
        fxoSerialGroupsTable.put("Send503OnBusy",     	    new OID("1.3.6.1.4.1.35265.1.9.34.1.1.12"));
        fxoSerialGroupsTable.put("GroupType",     			new OID("1.3.6.1.4.1.35265.1.9.34.1.1.13"));
        
        testSipPorts = new TreeMap<>();
        testSipPorts.put("sipPortTestTestStatus" ,          new OID("1.3.6.1.4.1.35265.1.9.39.1.1"));
        testSipPorts.put("sipPortTestTestStartTime" ,       new OID("1.3.6.1.4.1.35265.1.9.39.1.2"));
        testSipPorts.put("sipPortTestLastTestStartTime",    new OID("1.3.6.1.4.1.35265.1.9.39.1.3"));
        testSipPorts.put("sipPortTestLastTestEndTime" ,     new OID("1.3.6.1.4.1.35265.1.9.39.1.4"));
        testSipPorts.put("sipPortTestResultFlag" ,          new OID("1.3.6.1.4.1.35265.1.9.39.1.5"));
        testSipPorts.put("sipPortTestRingU" ,               new OID("1.3.6.1.4.1.35265.1.9.39.1.6"));
        testSipPorts.put("sipPortTestTipU" ,                new OID("1.3.6.1.4.1.35265.1.9.39.1.7"));
        testSipPorts.put("sipPortTestShortVbat" ,           new OID("1.3.6.1.4.1.35265.1.9.39.1.8"));
        testSipPorts.put("sipPortTestResistTr" ,            new OID("1.3.6.1.4.1.35265.1.9.39.1.9"));
        testSipPorts.put("sipPortTestResistTg" ,            new OID("1.3.6.1.4.1.35265.1.9.39.1.10"));
        testSipPorts.put("sipPortTestResistRg" ,            new OID("1.3.6.1.4.1.35265.1.9.39.1.11"));
        testSipPorts.put("sipPortTestCapacityTr",           new OID("1.3.6.1.4.1.35265.1.9.39.1.12"));
        testSipPorts.put("sipPortTestCapacityTg" ,          new OID("1.3.6.1.4.1.35265.1.9.39.1.13"));
        testSipPorts.put("sipPortTestCapacityRg" ,          new OID("1.3.6.1.4.1.35265.1.9.39.1.14"));
        testSipPorts.put("sipPortTestRunTest" ,             new OID("1.3.6.1.4.1.35265.1.9.39.1.15"));
        // comment resolves to the fxsPortPhoneNumber column, so reading it for a row returns the
        // same value as that column of fxsPortsMonitoringTable for the same row.
        testSipPorts.put("comment" ,                        new OID("1.3.6.1.4.1.35265.1.9.12.1.1.2"));
        testSipPorts.put("portType" ,                       new OID("1.3.6.1.4.1.35265.1.9.12.2.1.62"));
        
        Firewallentry = new TreeMap<>();
        Firewallentry.put("startingSourceIpAddress",       new OID("1.3.6.1.4.1.35265.1.9.44.1.1.2"));
        Firewallentry.put("numberOfSourceIpAddresses",     new OID("1.3.6.1.4.1.35265.1.9.44.1.1.3"));
        Firewallentry.put("allSourceIpAddresses",          new OID("1.3.6.1.4.1.35265.1.9.44.1.1.4"));
        Firewallentry.put("ruleprotocol",                  new OID("1.3.6.1.4.1.35265.1.9.44.1.1.5"));
        Firewallentry.put("typeOfMessageICMP",             new OID("1.3.6.1.4.1.35265.1.9.44.1.1.6"));
        Firewallentry.put("startingSourcePort",            new OID("1.3.6.1.4.1.35265.1.9.44.1.1.7"));
        Firewallentry.put("numberOfSourcePorts",           new OID("1.3.6.1.4.1.35265.1.9.44.1.1.8"));
        Firewallentry.put("allSourcePorts",                new OID("1.3.6.1.4.1.35265.1.9.44.1.1.9"));
        Firewallentry.put("startingDestinationPort",       new OID("1.3.6.1.4.1.35265.1.9.44.1.1.10"));
        Firewallentry.put("numberOfDestinationPorts",      new OID("1.3.6.1.4.1.35265.1.9.44.1.1.11"));
        Firewallentry.put("allDestinationPorts",           new OID("1.3.6.1.4.1.35265.1.9.44.1.1.12"));
        Firewallentry.put("ruleTarget",                    new OID("1.3.6.1.4.1.35265.1.9.44.1.1.13"));
        Firewallentry.put("ruleMoveTo",                    new OID("1.3.6.1.4.1.35265.1.9.44.1.1.14"));
        Firewallentry.put("rowstatus",                     new OID("1.3.6.1.4.1.35265.1.9.44.1.1.15"));
        
        // FIRST must name a key already put into the map. Otherwise get returns null and size()
        // throws NullPointerException during static initialization. That surfaces as
        // ExceptionInInitializerError and leaves the class unusable.
        FIRST_Firewallentry = "startingSourceIpAddress";
        LEN_Firewallentry = Firewallentry.get(FIRST_Firewallentry).size();
        INDN_Firewallentry = 1;
        
        // serialGroupPhone is column 2. LEN comes out as 12 here, one less than for Firewallentry,
        // because the prefix ...9.41.1 has one level fewer than ...9.44.1.1.
        Monitorserialgroupsentry = new TreeMap<>();
        Monitorserialgroupsentry.put("serialGroupPhone",                   new OID("1.3.6.1.4.1.35265.1.9.41.1.2"));
        Monitorserialgroupsentry.put("serialGroupRegistrationState",       new OID("1.3.6.1.4.1.35265.1.9.41.1.3"));
        Monitorserialgroupsentry.put("serialGroupRegistrationHost",        new OID("1.3.6.1.4.1.35265.1.9.41.1.4"));
        Monitorserialgroupsentry.put("serialGroupLastRegistrationAt",      new OID("1.3.6.1.4.1.35265.1.9.41.1.5"));
        Monitorserialgroupsentry.put("serialGroupNextRegistrationAfter",   new OID("1.3.6.1.4.1.35265.1.9.41.1.6"));
        Monitorserialgroupsentry.put("serialGroupH323GK",   				new OID("1.3.6.1.4.1.35265.1.9.41.1.7"));
        FIRST_Monitorserialgroupsentry = "serialGroupPhone";
        LEN_Monitorserialgroupsentry = Monitorserialgroupsentry.get(FIRST_Monitorserialgroupsentry).size();
        INDN_Monitorserialgroupsentry = 1;
        
        Monitorfxogroupsentry = new TreeMap<>();
        Monitorfxogroupsentry.put("fxoGroupPhone",                   new OID("1.3.6.1.4.1.35265.1.9.42.1.2"));
        Monitorfxogroupsentry.put("fxoGroupRegistrationState",       new OID("1.3.6.1.4.1.35265.1.9.42.1.3"));
        Monitorfxogroupsentry.put("fxoGroupRegistrationHost",        new OID("1.3.6.1.4.1.35265.1.9.42.1.4"));
        Monitorfxogroupsentry.put("fxoGroupLastRegistrationAt",      new OID("1.3.6.1.4.1.35265.1.9.42.1.5"));
        Monitorfxogroupsentry.put("fxoGroupNextRegistrationAfter",   new OID("1.3.6.1.4.1.35265.1.9.42.1.6"));
        Monitorfxogroupsentry.put("fxoGroupH323GK",   				new OID("1.3.6.1.4.1.35265.1.9.42.1.7"));
        FIRST_Monitorfxogroupsentry = "fxoGroupPhone";
        LEN_Monitorfxogroupsentry = Monitorfxogroupsentry.get(FIRST_Monitorfxogroupsentry).size();
        INDN_Monitorfxogroupsentry = 1;
        
        firewallApply = new OID("1.3.6.1.4.1.35265.1.9.44.2.0");
        firewallConfirm = new OID("1.3.6.1.4.1.35265.1.9.44.3.0");
        
        // Assigned before the map is filled because it is the key of the first put. If it were
        // moved below, that put would use a null key, which TreeMap rejects with
        // NullPointerException.
        FIRST_Megacoportsmon = "terminationID";
        Megacoportsmon = new TreeMap<>();
        Megacoportsmon.put(FIRST_Megacoportsmon,            new OID("1.3.6.1.4.1.35265.1.9.12.4.1.2"));
        Megacoportsmon.put("comments",                      new OID("1.3.6.1.4.1.35265.1.9.12.4.1.3"));
        Megacoportsmon.put("state",                         new OID("1.3.6.1.4.1.35265.1.9.12.4.1.4"));
        Megacoportsmon.put("stateStartTime",                new OID("1.3.6.1.4.1.35265.1.9.12.4.1.5"));
        Megacoportsmon.put("stateDuration",                 new OID("1.3.6.1.4.1.35265.1.9.12.4.1.6"));
        Megacoportsmon.put("jitter",                        new OID("1.3.6.1.4.1.35265.1.9.12.4.1.7"));
        Megacoportsmon.put("telNo",                         new OID("1.3.6.1.4.1.35265.1.9.12.4.1.8"));
        // 13 sub-identifiers in ...9.12.4.1.2.
        LEN_Megacoportsmon = Megacoportsmon.get(FIRST_Megacoportsmon).size();
        INDN_Megacoportsmon = 1;
        
        // Same ordering need as FIRST_Megacoportsmon: this string is the key of the first
        // Calllimit put.
        FIRST_Calllimit = "type";
        Calllimit = new TreeMap<>();
        Calllimit.put(FIRST_Calllimit,  new OID("1.3.6.1.4.1.35265.1.9.46.1.2"));
        Calllimit.put("hostOfNeighbourGateway",    new OID("1.3.6.1.4.1.35265.1.9.46.1.3"));
        Calllimit.put("simultaneousCallsCount",    new OID("1.3.6.1.4.1.35265.1.9.46.1.4"));
        Calllimit.put("rowStatus",                 new OID("1.3.6.1.4.1.35265.1.9.46.1.5"));
        LEN_Calllimit = Calllimit.get(FIRST_Calllimit).size();
        INDN_Calllimit = 1;
        
        Distinctivering = new TreeMap<>();
        Distinctivering.put("rule",                   new OID("1.3.6.1.4.1.35265.1.9.47.1.2"));
        Distinctivering.put("ring",                   new OID("1.3.6.1.4.1.35265.1.9.47.1.3"));
        Distinctivering.put("pause",                  new OID("1.3.6.1.4.1.35265.1.9.47.1.4"));
        Distinctivering.put("subscriberProfiles",     new OID("1.3.6.1.4.1.35265.1.9.47.1.5"));
        Distinctivering.put("rowStatus",              new OID("1.3.6.1.4.1.35265.1.9.47.1.6"));
        // Here FIRST is set after the puts. That works because the value is only read by the get
        // on the next line.
        FIRST_Distinctivering = "rule";
        LEN_Distinctivering = Distinctivering.get(FIRST_Distinctivering).size();
        INDN_Distinctivering = 1;
        
        Profsipalertinf = new TreeMap<>();
        Profsipalertinf.put("name",                   new OID("1.3.6.1.4.1.35265.1.9.30.1.5.1.2"));
        Profsipalertinf.put("ringRule",               new OID("1.3.6.1.4.1.35265.1.9.30.1.5.1.3"));
        Profsipalertinf.put("rowStatus",              new OID("1.3.6.1.4.1.35265.1.9.30.1.5.1.4"));
        FIRST_Profsipalertinf = "name";
        // 14 sub-identifiers for ...9.30.1.5.1.2.
        LEN_Profsipalertinf = Profsipalertinf.get(FIRST_Profsipalertinf).size();
        // 2, where most tables here use 1; Modifiersentry also uses 2.
        INDN_Profsipalertinf = 2;
        
        Modifiersentry = new TreeMap<>();
        // Each put below copies this base before calling append, because append changes the OID it
        // is called on. Without the copies, the first append would turn this field into ...48.1.3,
        // the next into ...48.1.3.4, and every map value would be that same object.
        modifiersEntryOid = new OID("1.3.6.1.4.1.35265.1.9.48.1");
        // Yields ...9.48.1.3. Columns 3 to 6 are mapped; none below 3.
        Modifiersentry.put("DialedNumberRegexpRule",            new OID(modifiersEntryOid).append(3));
        Modifiersentry.put("DialedNumberModification",          new OID(modifiersEntryOid).append(4));
        Modifiersentry.put("CallingNumberModification",         new OID(modifiersEntryOid).append(5));
        Modifiersentry.put("RowStatus",                         new OID(modifiersEntryOid).append(6));
        FIRST_Modifiersentry = "DialedNumberRegexpRule";
        // 12: the eleven base sub-identifiers plus the appended 3.
        LEN_Modifiersentry = Modifiersentry.get(FIRST_Modifiersentry).size();
        INDN_Modifiersentry = 2;
        
        macAddress= new OID("1.3.6.1.2.1.2.2.1.6.1");
    }
    
 
    
    /**
     * Maps an upper-case column name to a dial-plan key by its ending. The result is a key of both
     * fxsDialPlanTable and fxsDialPlanTableProfile, and all twelve keys are reachable. Matching is
     * case-sensitive and only the suffix counts. A null col throws NullPointerException at the
     * first endsWith. For example, a column ending in MINDIGIT gives fxsDialPlanMinDigit, because
     * it does not end with DIGITS.
     */
    public static String getDialPlanOidNameByColumn(String col){
    	
    	// No suffix tested here is itself a suffix of another, so at most one check can match, and
    	// reordering the checks changes no result.
    	if (col.endsWith("HOST")) 	   	return "fxsDialPlanHost";
    	if (col.endsWith("DIGITS")) 	return "fxsDialPlanDigits";
    	if (col.endsWith("TIMEOUT")) 	return "fxsDialPlanTimeout";
    	if (col.endsWith("MINDIGIT")) 	return "fxsDialPlanMinDigit";
    	if (col.endsWith("TYPE"))     	return "fxsDialPlanType";
    	if (col.endsWith("ACCESSMASK")) return "fxsDialPlanAccessMask";
    	if (col.endsWith("DIALTONE")) 	return "fxsDialPlanDialtone";
    	if (col.endsWith("MODIFIER")) 	return "fxsDialPlanModifier";
    	if (col.endsWith("NATURE"))   	return "fxsDialPlanNature";
    	if (col.endsWith("DELNUM")) 	return "fxsDialPlanDelnum";
    	if (col.endsWith("PTIME")) 		return "fxsDialPlanPtime";
    	if (col.endsWith("ROWSTATUS"))	return "fxsDialPlanRowStatus";
    	// Unmatched names return null. TreeMap.get with a null key throws NullPointerException, so
    	// the result needs a check before it is used as a key.
    	return null;
    }
    
    /**
     * Same suffix scheme, returning fxsSerialGroupsTable keys. Ten of that map's eleven keys can
     * be returned; fxsSerialGroupsSipProfile is not one of them. TIMEOUT is matched in both
     * methods and resolves to a different key in each, so the method chosen decides which table's
     * key a column maps to.
     */
    public static String getSerialGroupsOidNameByColumn(String col){
    	
    	if (col.endsWith("PHONE")) 	   	return "fxsSerialGroupsPhone";
    	if (col.endsWith("ENABLED")) 	return "fxsSerialGroupsEnabled";
    	// SERIALTYPE and BUSYTYPE both end in TYPE, but neither ends with the other, so each maps
    	// to its own key.
    	if (col.endsWith("SERIALTYPE")) return "fxsSerialGroupsSerialType";
    	if (col.endsWith("BUSYTYPE")) 	return "fxsSerialGroupsBusyType";
    	if (col.endsWith("TIMEOUT")) 	return "fxsSerialGroupsTimeout";
    	// SIPPORT is tested before PORTS, but a name ending in PORTS cannot end in SIPPORT. A
    	// column ending in SIPPORTS therefore still reaches the PORTS branch and returns
    	// fxsSerialGroupsPorts.
    	if (col.endsWith("SIPPORT"))	return "fxsSerialGroupsSipPort";
    	if (col.endsWith("AUTHNAME")) 	return "fxsSerialGroupsAuthName";
    	if (col.endsWith("AUTHPASS")) 	return "fxsSerialGroupsAuthPass";
    	if (col.endsWith("PORTS")) 		return "fxsSerialGroupsPorts";
    	if (col.endsWith("ROWSTATUS"))	return "fxsSerialGroupsRowStatus";
    	// Any other ending returns null, including one ending in SIPPROFILE.
    	return null;
    }

}
