/*
 * Holds the SNMP object identifiers for one device family as public static fields, all filled once
 * by the static block when the class is first loaded. Single values, such as the management
 * address and mask and the version, serial and MAC fields, each get one OID. The Ethernet, E1 and
 * RSTP table columns are grouped into maps keyed by column name, and each map has a prefix OID for
 * its table. Readers use the fields directly, as the class declares no methods.
 */
package org.cyberix.ems.web.server.snmp.topgate;

import java.util.TreeMap;

import org.snmp4j.smi.OID;

public final class OidsTopGate {

	/**
	 * Any read of this field from another class first runs the static block. Only code running
	 * during that block can see it as false.
	 */
	public static boolean inited = false;

	/**
	 * Адрес mng vlan
	 */
	public static OID muxManagementIP;

	/**
	 * Маска mng vlan
	 */
	public static OID muxManagementMask;



	/**
	 * Pre eth
	 */
	public static OID preEthEntry;

	/**
	 * eth
	 */
	public static TreeMap<String, OID> ethEntry;

	/**
	 * Pre E1
	 */
	public static OID preE1Entry;

	/**
	 * E1
	 */
	public static TreeMap<String, OID> e1Entry;

	/**
	 * pre RSTP
	 */
	public static OID prerstpEntry;

	/**
	 * RSTP
	 */
	public static TreeMap<String, OID> rstpEntry;

	/**
	 * Версия железа
	 */
	public static OID hardwareVersion;

	/**
	 * Версия FW
	 */
	public static OID fwVersion;

	/**
	 * Версия ПО
	 */
	public static OID softwareVersion;

	/**
	 * Серийный номер
	 */
	public static OID serialNumver;

	/**
	 * MAC-адрес
	 */
	public static OID macAddress;

	static {
		// Unlike the identity values further down, these two OIDs carry no trailing .0 instance
		// suffix.
		muxManagementIP = new OID("1.3.6.1.4.1.18.2.1.7");
		muxManagementMask = new OID("1.3.6.1.4.1.18.2.1.8");

		// Each prefix OID is a table's base, and its columns start with that prefix plus .1. For
		// example, preEthEntry is 1.3.6.1.4.1.18.2.2 and ethType is 1.3.6.1.4.1.18.2.2.1.1.
		preEthEntry = new OID("1.3.6.1.4.1.18.2.2");
		// A TreeMap keeps the column names in alphabetical order, not OID order. Iterating yields
		// ethCurrentStat before ethType, even though ethType has the lower sub-identifier, 1
		// against 24.
		ethEntry = new TreeMap<String, OID>();
		// Column OIDs carry no row index, so each names a whole column, and reading one cell needs
		// the row's index appended. Sub-identifiers 4 to 6, 8, 14, 22 and 25 are not mapped.
		ethEntry.put("ethType", new OID("1.3.6.1.4.1.18.2.2.1.1"));
		ethEntry.put("ethMode", new OID("1.3.6.1.4.1.18.2.2.1.2"));
		ethEntry.put("ethReservMode", new OID("1.3.6.1.4.1.18.2.2.1.3"));
		ethEntry.put("ethVlan", new OID("1.3.6.1.4.1.18.2.2.1.7"));
		ethEntry.put("ethDuplexMode", new OID("1.3.6.1.4.1.18.2.2.1.9"));
		ethEntry.put("ethStringStatus", new OID("1.3.6.1.4.1.18.2.2.1.10"));
		ethEntry.put("ethLogLevel", new OID("1.3.6.1.4.1.18.2.2.1.11"));
		ethEntry.put("ethTrapLevel", new OID("1.3.6.1.4.1.18.2.2.1.12"));
		ethEntry.put("ethIngressRateLimit", new OID("1.3.6.1.4.1.18.2.2.1.13"));
		ethEntry.put("ethSecurity", new OID("1.3.6.1.4.1.18.2.2.1.15"));
		ethEntry.put("ethMonitorPort", new OID("1.3.6.1.4.1.18.2.2.1.16"));
		ethEntry.put("ethTrunkId", new OID("1.3.6.1.4.1.18.2.2.1.17"));
		ethEntry.put("ethPriorityMode", new OID("1.3.6.1.4.1.18.2.2.1.18"));
		ethEntry.put("ethDefaultPriority", new OID("1.3.6.1.4.1.18.2.2.1.19"));
		ethEntry.put("ethEgressRateLimit", new OID("1.3.6.1.4.1.18.2.2.1.20"));
		ethEntry.put("ethRateLimitMode", new OID("1.3.6.1.4.1.18.2.2.1.21"));
		ethEntry.put("ethIGMPsnooping", new OID("1.3.6.1.4.1.18.2.2.1.23"));
		ethEntry.put("ethCurrentStat", new OID("1.3.6.1.4.1.18.2.2.1.24"));
		ethEntry.put("ethMaxLearnNum", new OID("1.3.6.1.4.1.18.2.2.1.26"));
		ethEntry.put("ethDHCPrelay", new OID("1.3.6.1.4.1.18.2.2.1.27"));
		ethEntry.put("ethDHCPtrusted", new OID("1.3.6.1.4.1.18.2.2.1.28"));
		ethEntry.put("ethIGMPfastleave", new OID("1.3.6.1.4.1.18.2.2.1.29"));
		ethEntry.put("ethMVRtype", new OID("1.3.6.1.4.1.18.2.2.1.30"));
		ethEntry.put("ethUserport", new OID("1.3.6.1.4.1.18.2.2.1.31"));
		ethEntry.put("ethForceVlan", new OID("1.3.6.1.4.1.18.2.2.1.32"));
		ethEntry.put("ethResetStat", new OID("1.3.6.1.4.1.18.2.2.1.33"));

		// The E1 table sits at sub-identifier 17 of the same device subtree and follows the same
		// prefix-plus-.1 column pattern.
		preE1Entry = new OID("1.3.6.1.4.1.18.2.17");
		e1Entry = new TreeMap<String, OID>();
		// Column 1 is not mapped, so the E1 map starts at column 2.
		e1Entry.put("e1aMode", new OID("1.3.6.1.4.1.18.2.17.1.2"));
		e1Entry.put("e1aSetupPayload", new OID("1.3.6.1.4.1.18.2.17.1.3"));
		e1Entry.put("e1aSetupJBuf", new OID("1.3.6.1.4.1.18.2.17.1.4"));
		e1Entry.put("e1aSetupGap", new OID("1.3.6.1.4.1.18.2.17.1.5"));
		e1Entry.put("e1ProtLevel", new OID("1.3.6.1.4.1.18.2.17.1.6"));
		e1Entry.put("e1Vlan", new OID("1.3.6.1.4.1.18.2.17.1.7"));
		e1Entry.put("e1VlanPri", new OID("1.3.6.1.4.1.18.2.17.1.8"));
		e1Entry.put("e1ToS", new OID("1.3.6.1.4.1.18.2.17.1.9"));
		e1Entry.put("e1DstChannel", new OID("1.3.6.1.4.1.18.2.17.1.10"));
		e1Entry.put("e1DstMAC", new OID("1.3.6.1.4.1.18.2.17.1.11"));
		e1Entry.put("e1DstIP", new OID("1.3.6.1.4.1.18.2.17.1.12"));
		e1Entry.put("e1Leds", new OID("1.3.6.1.4.1.18.2.17.1.13"));
		e1Entry.put("e1Framed", new OID("1.3.6.1.4.1.18.2.17.1.14"));
		e1Entry.put("e1Description", new OID("1.3.6.1.4.1.18.2.17.1.15"));
		e1Entry.put("e1TextStatus", new OID("1.3.6.1.4.1.18.2.17.1.16"));
		e1Entry.put("e1LogLevel", new OID("1.3.6.1.4.1.18.2.17.1.17"));
		e1Entry.put("e1TrapLevel", new OID("1.3.6.1.4.1.18.2.17.1.18"));
		e1Entry.put("e1AvgTime", new OID("1.3.6.1.4.1.18.2.17.1.19"));
		e1Entry.put("e1DstMask", new OID("1.3.6.1.4.1.18.2.17.1.20"));
		e1Entry.put("e1DstSubchIndex", new OID("1.3.6.1.4.1.18.2.17.1.21"));
		e1Entry.put("e1DstTextMask", new OID("1.3.6.1.4.1.18.2.17.1.22"));
		e1Entry.put("e1aUptime", new OID("1.3.6.1.4.1.18.2.17.1.23"));
		e1Entry.put("e1lState", new OID("1.3.6.1.4.1.18.2.17.1.24"));
		e1Entry.put("e1rState", new OID("1.3.6.1.4.1.18.2.17.1.25"));
		e1Entry.put("e1sMask", new OID("1.3.6.1.4.1.18.2.17.1.26"));
		e1Entry.put("e1stMask", new OID("1.3.6.1.4.1.18.2.17.1.27"));
		e1Entry.put("e1SubchNum", new OID("1.3.6.1.4.1.18.2.17.1.28"));
		e1Entry.put("e1Compression", new OID("1.3.6.1.4.1.18.2.17.1.29"));
		e1Entry.put("e1CompressTime", new OID("1.3.6.1.4.1.18.2.17.1.30"));
		e1Entry.put("e1LIUstate", new OID("1.3.6.1.4.1.18.2.17.1.31"));
		e1Entry.put("e1GatewayBypass", new OID("1.3.6.1.4.1.18.2.17.1.32"));
		e1Entry.put("e1OutFreq", new OID("1.3.6.1.4.1.18.2.17.1.33"));
		e1Entry.put("e1LeftSlip", new OID("1.3.6.1.4.1.18.2.17.1.34"));
		e1Entry.put("e1RightSlip", new OID("1.3.6.1.4.1.18.2.17.1.35"));
		e1Entry.put("e1LeftSlipPkt", new OID("1.3.6.1.4.1.18.2.17.1.36"));
		e1Entry.put("e1RightSlipPkt", new OID("1.3.6.1.4.1.18.2.17.1.37"));
		e1Entry.put("usedTimeSlots", new OID("1.3.6.1.4.1.18.2.17.1.38"));
		e1Entry.put("liuStat", new OID("1.3.6.1.4.1.18.2.17.1.39"));
		e1Entry.put("pktStat", new OID("1.3.6.1.4.1.18.2.17.1.40"));
		e1Entry.put("stateStat", new OID("1.3.6.1.4.1.18.2.17.1.41"));
		e1Entry.put("timeStat", new OID("1.3.6.1.4.1.18.2.17.1.42"));
		// Columns 43 and 44 are not mapped, so resetStat goes from timeStat's 42 straight to 45.
		e1Entry.put("resetStat", new OID("1.3.6.1.4.1.18.2.17.1.45"));
		e1Entry.put("saveStat", new OID("1.3.6.1.4.1.18.2.17.1.46"));
		e1Entry.put("e1fstate", new OID("1.3.6.1.4.1.18.2.17.1.47"));
		e1Entry.put("spregMode", new OID("1.3.6.1.4.1.18.2.17.1.48"));
		e1Entry.put("spregQueueSize", new OID("1.3.6.1.4.1.18.2.17.1.49"));
		e1Entry.put("recoveryLost", new OID("1.3.6.1.4.1.18.2.17.1.50"));
		e1Entry.put("v5SignalLabel", new OID("1.3.6.1.4.1.18.2.17.1.51"));
		e1Entry.put("v5SignalLabelText", new OID("1.3.6.1.4.1.18.2.17.1.52"));
		e1Entry.put("e1IfIndex", new OID("1.3.6.1.4.1.18.2.17.1.53"));

		// The RSTP table sits one level deeper than the others, at 9.5, so its columns are
		// 1.3.6.1.4.1.18.2.9.5.1.n for n from 1 to 7.
		prerstpEntry = new OID("1.3.6.1.4.1.18.2.9.5");
		rstpEntry = new TreeMap<String, OID>();
		rstpEntry.put("rSTPPortPrio", new OID("1.3.6.1.4.1.18.2.9.5.1.1"));
		rstpEntry.put("rSTPEdge", new OID("1.3.6.1.4.1.18.2.9.5.1.2"));
		rstpEntry.put("rSTPPathCost", new OID("1.3.6.1.4.1.18.2.9.5.1.3"));
		rstpEntry.put("rSTPp2p", new OID("1.3.6.1.4.1.18.2.9.5.1.4"));
		rstpEntry.put("rSTPRootGuard", new OID("1.3.6.1.4.1.18.2.9.5.1.5"));
		rstpEntry.put("rSTPState", new OID("1.3.6.1.4.1.18.2.9.5.1.6"));
		rstpEntry.put("rSTPRole", new OID("1.3.6.1.4.1.18.2.9.5.1.7"));

		// These identity values end in .0, the SNMP instance suffix for a scalar object, so each
		// names one value that a single get can fetch.
		hardwareVersion = new OID("1.3.6.1.4.1.18.2.1.1.1.0");
		fwVersion = new OID("1.3.6.1.4.1.18.2.1.1.2.0");
		softwareVersion = new OID("1.3.6.1.4.1.18.2.1.1.3.0");
		serialNumver = new OID("1.3.6.1.4.1.18.2.1.1.7.0");
		// The MAC address comes from the standard MIB-2 interfaces table, not the device subtree.
		// The trailing .1 selects the row for interface index 1 only.
		macAddress = new OID("1.3.6.1.2.1.2.2.1.6.1");

		// Set last, so it becomes true only after every field and map above has been filled.
		inited = true;
	}

}
