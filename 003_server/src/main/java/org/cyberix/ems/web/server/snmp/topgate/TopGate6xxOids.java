/*
 * Holds the SNMP object identifiers the server reads and writes on these devices: three scalar
 * OIDs as constants and nine maps keyed by name. The static initializer fills every map once, and
 * the JVM runs it before any other class can read a field here. Callers look up an OID by its
 * string key, then either compare trap bindings against it or append an instance index to it; if a
 * key is renamed here, get returns null for those callers. TreeMap fields iterate in key order and
 * LinkedHashMap fields in insertion order, so any code that walks a map depends on that choice.
 */
package org.cyberix.ems.web.server.snmp.topgate;

import java.util.LinkedHashMap;
import java.util.TreeMap;

import org.snmp4j.smi.OID;

/** 
 * Описание Snmp пакета.
 */
public final class TopGate6xxOids {
	
	/**
	 * These scalar OIDs end in the .0 instance arc, so they can be fetched or set directly; map
	 * entries are matched by prefix in the trap handler, which leaves room for an instance suffix
	 * after them.
	 */
	public static final OID SOFTWARE_VERSION = new OID("1.3.6.1.4.1.42926.2.3.1.2.0");
	public static final OID SYSTEM_ID = new OID("1.3.6.1.4.1.42926.2.3.1.8.0");
	public static final OID REBOOT = new OID("1.3.6.1.4.1.42926.2.3.1.7.0");
	
	/**
	 * This map holds a single entry. As a TreeMap it lists keys in String natural order, where
	 * uppercase letters sort before lowercase ones.
	 */
	public static final TreeMap<String, OID> e1Entry = new TreeMap<String, OID>();
	/**
	 * A LinkedHashMap keeps the put order below, so iteration starts with Finish and ID rather
	 * than in alphabetical order. The entries mix two column groups: 18.8.1 counters and 18.6.1
	 * channel status values.
	 */
	public static final LinkedHashMap<String, OID> e1Stats = new LinkedHashMap<String, OID>();
	/**
	 * These are five columns of one table under the 2.21 branch; in TreeMap order they come out as
	 * Index, Name, State, Type, Value.
	 */
	public static final TreeMap<String, OID> ADCStats = new TreeMap<String, OID>();
	
	/**
	 * Its single OID is equal to TDMStats "ID", so a lookup through either map yields the same OID
	 * under different keys.
	 */
	public static final TreeMap<String, OID> TDMEntry = new TreeMap<String, OID>();
	/**
	 * Insertion order puts the three 18.7.1 columns tdmChIndex, tdmLinkStatus and tdmAdminStatus
	 * first, followed by the 18.9.1 counters starting at ID. The trap handler looks up ID,
	 * tdmLinkStatus and tdmAdminStatus here by key.
	 */
	public static final LinkedHashMap<String, OID> TDMStats = new LinkedHashMap<String, OID>();
	/**
	 * More 18.7.1 columns, kept apart from TDMStats; together with TDMStats and TDMConfig they
	 * spread that column group over three maps.
	 */
	public static final TreeMap<String, OID> TDMStats2 = new TreeMap<String, OID>();
	
	/**
	 * Shares the tdmAdminStatus OID with TDMStats, so that column is reachable through both maps
	 * under the same key.
	 */
	public static final TreeMap<String, OID> TDMConfig = new TreeMap<String, OID>();
	/**
	 * String order is by char code, so e1CRC4 comes before e1ChIndex because 'R' (82) sorts before
	 * 'h' (104).
	 */
	public static final TreeMap<String, OID> e1Config = new TreeMap<String, OID>();
	/**
	 * Holds columns of the 18.11.1 group. In key order DSCP comes first, and VLANID precedes
	 * VLANPri because 'I' sorts before 'P'.
	 */
	public static final TreeMap<String, OID> TDMRedundancyConfig = new TreeMap<String, OID>();

	/**
	 * Holds one scalar ending in .0, under the same 2.3.1 branch as SOFTWARE_VERSION, SYSTEM_ID
	 * and REBOOT.
	 */
	public static final TreeMap<String, OID> ipMux = new TreeMap<String, OID>();

	static {

		e1Entry.put("e1number", new OID("1.3.6.1.4.1.42926.2.18.1"));

		// For e1Stats the put order is the iteration order, so moving one of these lines changes
		// the order callers see when they walk the map.
		e1Stats.put("Finish", new OID("1.3.6.1.4.1.42926.2.18.8.1.114"));
		// The trap handler looks up "ID" to pick the E1 channel index out of trap bindings.
		e1Stats.put("ID", new OID("1.3.6.1.4.1.42926.2.18.8.1.1"));
		e1Stats.put("RxAIS", new OID("1.3.6.1.4.1.42926.2.18.8.1.4"));
		e1Stats.put("RxAZS", new OID("1.3.6.1.4.1.42926.2.18.8.1.5"));
		e1Stats.put("RxCodeErr", new OID("1.3.6.1.4.1.42926.2.18.8.1.11"));
		e1Stats.put("RxLOS", new OID("1.3.6.1.4.1.42926.2.18.8.1.6"));
		// These two come from the 18.6.1 group, the same group as e1Config, not from the 18.8.1
		// counters around them.
		e1Stats.put("e1ChLinkStatus", new OID("1.3.6.1.4.1.42926.2.18.6.1.3"));
		e1Stats.put("e1ChStatus", new OID("1.3.6.1.4.1.42926.2.18.6.1.2"));
		e1Stats.put("RxPRBS", new OID("1.3.6.1.4.1.42926.2.18.8.1.8"));
		e1Stats.put("RxRAI", new OID("1.3.6.1.4.1.42926.2.18.8.1.7"));
		e1Stats.put("RxTest", new OID("1.3.6.1.4.1.42926.2.18.8.1.9"));
		e1Stats.put("Start", new OID("1.3.6.1.4.1.42926.2.18.8.1.113"));
		e1Stats.put("Total", new OID("1.3.6.1.4.1.42926.2.18.8.1.115"));
		e1Stats.put("TxAIS", new OID("1.3.6.1.4.1.42926.2.18.8.1.104"));
		e1Stats.put("TxAZS", new OID("1.3.6.1.4.1.42926.2.18.8.1.105"));
		e1Stats.put("TxLOS", new OID("1.3.6.1.4.1.42926.2.18.8.1.106"));
		e1Stats.put("TxLock", new OID("1.3.6.1.4.1.42926.2.18.8.1.112"));
		e1Stats.put("TxNOS", new OID("1.3.6.1.4.1.42926.2.18.8.1.103"));
		e1Stats.put("TxOkCnt", new OID("1.3.6.1.4.1.42926.2.18.8.1.102"));
		e1Stats.put("TxPRBS", new OID("1.3.6.1.4.1.42926.2.18.8.1.108"));
		e1Stats.put("TxRAI", new OID("1.3.6.1.4.1.42926.2.18.8.1.107"));
		e1Stats.put("RxNOS", new OID("1.3.6.1.4.1.42926.2.18.8.1.3"));
		e1Stats.put("RxOkCnt", new OID("1.3.6.1.4.1.42926.2.18.8.1.2"));
		// The trap handler matches e1RecvStatus and e1SendStatus by prefix and turns their values
		// into the status text of a link-changed alert.
		e1Stats.put("e1RecvStatus", new OID("1.3.6.1.4.1.42926.2.18.6.1.17"));
		e1Stats.put("e1SendStatus", new OID("1.3.6.1.4.1.42926.2.18.6.1.18"));
		e1Stats.put("e1SignalLevel", new OID("1.3.6.1.4.1.42926.2.18.6.1.23"));
		e1Stats.put("e1TestFrameRTT", new OID("1.3.6.1.4.1.42926.2.18.6.1.16"));
		e1Stats.put("RxRareErr", new OID("1.3.6.1.4.1.42926.2.18.8.1.12"));
		e1Stats.put("RxFastErr", new OID("1.3.6.1.4.1.42926.2.18.8.1.13"));
		e1Stats.put("RxFDev", new OID("1.3.6.1.4.1.42926.2.18.8.1.14"));
		e1Stats.put("RxCRC4Sec", new OID("1.3.6.1.4.1.42926.2.18.8.1.16"));
		e1Stats.put("RxCRC4Rem", new OID("1.3.6.1.4.1.42926.2.18.8.1.17"));
		e1Stats.put("RxMfAS", new OID("1.3.6.1.4.1.42926.2.18.8.1.18"));
		
		// These are Tx counterparts of RxFDev, RxCRC4Sec, RxCRC4Rem and RxMfAS, numbered 116 to
		// 119, after Finish (114) and Total (115).
		e1Stats.put("TxFDev", new OID("1.3.6.1.4.1.42926.2.18.8.1.116"));
		e1Stats.put("TxCRC4Sec", new OID("1.3.6.1.4.1.42926.2.18.8.1.117"));
		e1Stats.put("TxCRC4Rem", new OID("1.3.6.1.4.1.42926.2.18.8.1.118"));
		e1Stats.put("TxMfAS", new OID("1.3.6.1.4.1.42926.2.18.8.1.119"));

		// Its key differs from the TDMStats key for the same OID, so callers must use the key of
		// the map they read.
		TDMEntry.put("TG6xxTDMStat", new OID("1.3.6.1.4.1.42926.2.18.9.1.1"));

		TDMStats.put("tdmChIndex", new OID("1.3.6.1.4.1.42926.2.18.7.1.1"));
		TDMStats.put("tdmLinkStatus", new OID("1.3.6.1.4.1.42926.2.18.7.1.3"));
		TDMStats.put("tdmAdminStatus", new OID("1.3.6.1.4.1.42926.2.18.7.1.5"));

		TDMStats2.put("tdmCurrentTimeout", new OID("1.3.6.1.4.1.42926.2.18.7.1.10"));
		TDMStats2.put("tdmMode", new OID("1.3.6.1.4.1.42926.2.18.7.1.11"));
		TDMStats2.put("tdmHasData", new OID("1.3.6.1.4.1.42926.2.18.7.1.12"));
		TDMStats2.put("tdmCurrentJBSize", new OID("1.3.6.1.4.1.42926.2.18.7.1.13"));
		TDMStats2.put("tdmLocalTSMask", new OID("1.3.6.1.4.1.42926.2.18.7.1.14"));
		TDMStats2.put("tdmRemoteTSMask", new OID("1.3.6.1.4.1.42926.2.18.7.1.15"));
		TDMStats2.put("tdmRedirectedIP", new OID("1.3.6.1.4.1.42926.2.18.7.1.20"));
		TDMStats2.put("tdmRedirectedMac", new OID("1.3.6.1.4.1.42926.2.18.7.1.21"));
		TDMStats2.put("tdmRedirectedChannel", new OID("1.3.6.1.4.1.42926.2.18.7.1.22"));
		TDMStats2.put("tdmUsedTimeSlots", new OID("1.3.6.1.4.1.42926.2.18.7.1.35"));

		// These are appended after the three 18.7.1 columns above, so in iteration these counters
		// follow them. ID is the entry the trap handler matches to find the TDM channel index.
		TDMStats.put("ID", new OID("1.3.6.1.4.1.42926.2.18.9.1.1"));
		TDMStats.put("Resend", new OID("1.3.6.1.4.1.42926.2.18.9.1.2"));
		TDMStats.put("Lost", new OID("1.3.6.1.4.1.42926.2.18.9.1.3"));
		TDMStats.put("Ovf", new OID("1.3.6.1.4.1.42926.2.18.9.1.4"));
		TDMStats.put("Undf", new OID("1.3.6.1.4.1.42926.2.18.9.1.5"));
		TDMStats.put("Ignored", new OID("1.3.6.1.4.1.42926.2.18.9.1.6"));
		TDMStats.put("Interp", new OID("1.3.6.1.4.1.42926.2.18.9.1.7"));
		TDMStats.put("Resync", new OID("1.3.6.1.4.1.42926.2.18.9.1.8"));
		TDMStats.put("Valid", new OID("1.3.6.1.4.1.42926.2.18.9.1.9"));
		TDMStats.put("SlipAdd", new OID("1.3.6.1.4.1.42926.2.18.9.1.10"));
		TDMStats.put("SlipRem", new OID("1.3.6.1.4.1.42926.2.18.9.1.11"));
		TDMStats.put("LostReq", new OID("1.3.6.1.4.1.42926.2.18.9.1.12"));
		TDMStats.put("Restored", new OID("1.3.6.1.4.1.42926.2.18.9.1.13"));
		TDMStats.put("Start", new OID("1.3.6.1.4.1.42926.2.18.9.1.14"));
		TDMStats.put("Finish", new OID("1.3.6.1.4.1.42926.2.18.9.1.15"));
		TDMStats.put("AvgSpeed", new OID("1.3.6.1.4.1.42926.2.18.9.1.16"));
		TDMStats.put("AvgJB", new OID("1.3.6.1.4.1.42926.2.18.9.1.17"));
		TDMStats.put("MinJB", new OID("1.3.6.1.4.1.42926.2.18.9.1.18"));
		TDMStats.put("MaxJB", new OID("1.3.6.1.4.1.42926.2.18.9.1.19"));
		TDMStats.put("RecommenedJB", new OID("1.3.6.1.4.1.42926.2.18.9.1.20"));
		TDMStats.put("Fatal", new OID("1.3.6.1.4.1.42926.2.18.9.1.21"));
		TDMStats.put("TxDiscards", new OID("1.3.6.1.4.1.42926.2.18.9.1.22"));

		// Column numbers 10 to 15, 20 to 22 and 35 are absent here; they sit in TDMStats2.
		TDMConfig.put("tdmAdminStatus", new OID("1.3.6.1.4.1.42926.2.18.7.1.5"));
		TDMConfig.put("tdmResetConfig", new OID("1.3.6.1.4.1.42926.2.18.7.1.7"));
		TDMConfig.put("tdmFrameSize", new OID("1.3.6.1.4.1.42926.2.18.7.1.8"));
		TDMConfig.put("tdmJBSize", new OID("1.3.6.1.4.1.42926.2.18.7.1.9"));
		TDMConfig.put("tdmVLANID", new OID("1.3.6.1.4.1.42926.2.18.7.1.16"));
		TDMConfig.put("tdmVLANPri", new OID("1.3.6.1.4.1.42926.2.18.7.1.17"));
		TDMConfig.put("tdmUseIP", new OID("1.3.6.1.4.1.42926.2.18.7.1.18"));
		TDMConfig.put("tdmLostRequest", new OID("1.3.6.1.4.1.42926.2.18.7.1.19"));
		TDMConfig.put("tdmOriginalIP", new OID("1.3.6.1.4.1.42926.2.18.7.1.23"));
		TDMConfig.put("tdmOriginalMAC", new OID("1.3.6.1.4.1.42926.2.18.7.1.24"));
		TDMConfig.put("tdmOriginalChannel", new OID("1.3.6.1.4.1.42926.2.18.7.1.25"));
		TDMConfig.put("tdmRemoteLoop", new OID("1.3.6.1.4.1.42926.2.18.7.1.28"));
		TDMConfig.put("tdmTos", new OID("1.3.6.1.4.1.42926.2.18.7.1.29"));
		TDMConfig.put("tdmSpeedRegualator", new OID("1.3.6.1.4.1.42926.2.18.7.1.30"));
		TDMConfig.put("tdmSpeed", new OID("1.3.6.1.4.1.42926.2.18.7.1.31"));
		TDMConfig.put("tdmConfigured", new OID("1.3.6.1.4.1.42926.2.18.7.1.32"));
		TDMConfig.put("tdmUseConstSpeed", new OID("1.3.6.1.4.1.42926.2.18.7.1.33"));
		TDMConfig.put("tdmMaxTimeout", new OID("1.3.6.1.4.1.42926.2.18.7.1.34"));
		TDMConfig.put("tdmCompression", new OID("1.3.6.1.4.1.42926.2.18.7.1.36"));
		TDMConfig.put("tdmKeyFrameInterval", new OID("1.3.6.1.4.1.42926.2.18.7.1.37"));
		TDMConfig.put("tdmDescription", new OID("1.3.6.1.4.1.42926.2.18.7.1.38"));
		TDMConfig.put("tdmDoubleSend", new OID("1.3.6.1.4.1.42926.2.18.7.1.39"));
		TDMConfig.put("tdmConstSpeed", new OID("1.3.6.1.4.1.42926.2.18.7.1.40"));
		TDMConfig.put("tdmInterpMode", new OID("1.3.6.1.4.1.42926.2.18.7.1.41"));
		TDMConfig.put("tdmProtocol", new OID("1.3.6.1.4.1.42926.2.18.7.1.42"));
		TDMConfig.put("tdmDSCP", new OID("1.3.6.1.4.1.42926.2.18.7.1.43"));

		// e1ChIndex is the only index column here; e1ChLinkStatus and e1ChStatus from the same
		// group are read through e1Stats instead.
		e1Config.put("e1ChIndex", new OID("1.3.6.1.4.1.42926.2.18.6.1.1"));
		e1Config.put("e1ChLinkEnable", new OID("1.3.6.1.4.1.42926.2.18.6.1.4"));
		e1Config.put("e1ChResetConfig", new OID("1.3.6.1.4.1.42926.2.18.6.1.5"));
		e1Config.put("e1LocalLoopback", new OID("1.3.6.1.4.1.42926.2.18.6.1.7"));
		e1Config.put("e1RecvUnframed", new OID("1.3.6.1.4.1.42926.2.18.6.1.8"));
		e1Config.put("e1SendType", new OID("1.3.6.1.4.1.42926.2.18.6.1.10"));
		e1Config.put("e1SyncSource", new OID("1.3.6.1.4.1.42926.2.18.6.1.11"));
		e1Config.put("e1RxSpeed", new OID("1.3.6.1.4.1.42926.2.18.6.1.21"));
		e1Config.put("e1LongLine", new OID("1.3.6.1.4.1.42926.2.18.6.1.22"));
		e1Config.put("e1NoLogEvents", new OID("1.3.6.1.4.1.42926.2.18.6.1.24"));
		e1Config.put("e1CRC4", new OID("1.3.6.1.4.1.42926.2.18.6.1.25"));
		e1Config.put("e1PRBSCheck", new OID("1.3.6.1.4.1.42926.2.18.6.1.26"));

		ADCStats.put("Index", new OID("1.3.6.1.4.1.42926.2.21.1.1.1"));
		ADCStats.put("Name", new OID("1.3.6.1.4.1.42926.2.21.1.1.2"));
		ADCStats.put("Value", new OID("1.3.6.1.4.1.42926.2.21.1.1.3"));
		ADCStats.put("Type", new OID("1.3.6.1.4.1.42926.2.21.1.1.4"));
		ADCStats.put("State", new OID("1.3.6.1.4.1.42926.2.21.1.1.5"));

		// "Index" is also a key in ADCStats, so the same key names a different OID depending on
		// which map is read.
		TDMRedundancyConfig.put("Index", new OID("1.3.6.1.4.1.42926.2.18.11.1.1"));
		TDMRedundancyConfig.put("Enabled", new OID("1.3.6.1.4.1.42926.2.18.11.1.2"));
		TDMRedundancyConfig.put("RemoteIP", new OID("1.3.6.1.4.1.42926.2.18.11.1.3"));
		TDMRedundancyConfig.put("VLANID", new OID("1.3.6.1.4.1.42926.2.18.11.1.4"));
		TDMRedundancyConfig.put("DSCP", new OID("1.3.6.1.4.1.42926.2.18.11.1.5"));
		TDMRedundancyConfig.put("UseIP", new OID("1.3.6.1.4.1.42926.2.18.11.1.6"));
		TDMRedundancyConfig.put("VLANPri", new OID("1.3.6.1.4.1.42926.2.18.11.1.7"));

		ipMux.put("sysSaveConfig", new OID("1.3.6.1.4.1.42926.2.3.1.11.0"));

	}

	/**
	 * The constructor is private and empty, so the class is never instantiated and all access goes
	 * through its static members.
	 */
	private TopGate6xxOids() {

	}

}
