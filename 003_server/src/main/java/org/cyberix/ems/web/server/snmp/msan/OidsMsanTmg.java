/*
 * Holds, in static fields, the SNMP object identifiers the server uses for a set of device tables,
 * all under the standard private enterprises arc 1.3.6.1.4.1. Seven standalone OIDs name
 * row-status columns. Thirteen tables each get a TreeMap from column name to column OID, plus
 * three companion fields with the prefixes FIRST_, LEN_ and INDN_. The static block fills every
 * map and then sets each LEN_ from the OID stored under that table's FIRST_ name, so maps and
 * lengths are ready as soon as the class is initialized. Every field is public, static and
 * non-final, so reassigning one changes it for every reader.
 */
package org.cyberix.ems.web.server.snmp.msan;

import java.util.TreeMap;

import org.snmp4j.smi.OID;

/**
 * Carries no instance state: every member is static, and final only prevents subclassing.
 */
public final class OidsMsanTmg {

	/**
	 * These row-status column OIDs live outside the maps and are assigned in the static block, not
	 * at declaration, so they are null only until class initialization finishes.
	 */
	public static OID syslogRowStatus;
	public static OID tmg16netRowStatus;
	public static OID vlanRowStatus;
	public static OID Cfgv52intfRowStatus;
	public static OID CfgsiptintfRowStatus;
	public static OID CfgsyncparamRowStatus;
	public static OID CfgsiptparamRowStatus;

	/**
	 * Each map starts as null and is replaced by a filled TreeMap in the static block. Because
	 * TreeMap orders by key, iterating one walks the columns alphabetically by name, not by column
	 * number.
	 */
	public static TreeMap<String, OID> E1framer = null;
	/**
	 * Must equal a key that the static block puts into E1framer before reading LEN_E1framer. These
	 * string initializers run before the static block because they appear earlier in the class,
	 * which is what lets the block use them.
	 */
	public static String FIRST_E1framer = "nameSubmodule";
	/**
	 * Set to the sub-identifier count of the FIRST_ column's OID: nameSubmodule maps to
	 * 1.3.6.1.4.1.35265.1.47.1.50.1.2, which has 13 parts, so this becomes 13.
	 */
	public static int LEN_E1framer;
	/**
	 * Assigned here and not touched by the static block. Across the tables the value is either 1
	 * or 2; E1channel, Voipchannel, Cfgv52line and Cfgv52port use 2.
	 */
	public static int INDN_E1framer = 1;

	public static TreeMap<String, OID> E1stream = null;
	/**
	 * The FIRST_ name is column 2 (statusE1) rather than index column 1. It is also not the map's
	 * first key in sorted order, which would be berCount.
	 */
	public static String FIRST_E1stream = "statusE1";
	public static int LEN_E1stream;
	public static int INDN_E1stream = 1;

	public static TreeMap<String, OID> E1channel = null;
	public static String FIRST_E1channel = "e1chanStatus";
	public static int LEN_E1channel;
	public static int INDN_E1channel = 2;

	public static TreeMap<String, OID> Voipsubmodules = null;
	public static String FIRST_Voipsubmodules = "voipSubStatus";
	public static int LEN_Voipsubmodules;
	public static int INDN_Voipsubmodules = 1;

	public static TreeMap<String, OID> Voipchannel = null;
	public static String FIRST_Voipchannel = "voipConnStatus";
	public static int LEN_Voipchannel;
	public static int INDN_Voipchannel = 2;

	public static TreeMap<String, OID> Monitv52port = null;
	public static String FIRST_Monitv52port = "callCtrlStatus";
	public static int LEN_Monitv52port;
	public static int INDN_Monitv52port = 1;

	public static TreeMap<String, OID> Sipuser = null;
	public static String FIRST_Sipuser = "sipUserStatus";
	public static int LEN_Sipuser;
	public static int INDN_Sipuser = 1;

	public static TreeMap<String, OID> Linkset = null;
	public static String FIRST_Linkset = "linksStatus";
	public static int LEN_Linkset;
	public static int INDN_Linkset = 1;

	public static TreeMap<String, OID> Cfgsyncsrc = null;
	public static String FIRST_Cfgsyncsrc = "syncsrcStream";
	public static int LEN_Cfgsyncsrc;
	public static int INDN_Cfgsyncsrc = 1;

	public static TreeMap<String, OID> Cfge1stream = null;
	public static String FIRST_Cfge1stream = "e1Crc4";
	public static int LEN_Cfge1stream;
	public static int INDN_Cfge1stream = 1;

	public static TreeMap<String, OID> Cfgv52line = null;
	public static String FIRST_Cfgv52line = "v52lineInterface";
	public static int LEN_Cfgv52line;
	public static int INDN_Cfgv52line = 2;

	public static TreeMap<String, OID> Cfgv52port = null;
	public static String FIRST_Cfgv52port = "v52Portnumber";
	public static int LEN_Cfgv52port;
	public static int INDN_Cfgv52port = 2;

	public static TreeMap<String, OID> Cfgsipuser = null;
	public static String FIRST_Cfgsipuser = "sipabonentname";
	public static int LEN_Cfgsipuser;
	public static int INDN_Cfgsipuser = 1;

	static {
		syslogRowStatus = new OID("1.3.6.1.4.1.35265.1.47.1.14.1.13");
		tmg16netRowStatus = new OID("1.3.6.1.4.1.35265.1.47.1.17.1.17");
		vlanRowStatus = new OID("1.3.6.1.4.1.35265.1.47.1.18.1.10");
		Cfgv52intfRowStatus = new OID("1.3.6.1.4.1.35265.1.47.1.20.1.12");
		CfgsiptintfRowStatus = new OID("1.3.6.1.4.1.35265.1.47.1.27.1.74");
		// This one has 14 sub-identifiers, against 13 for the six above, because its table sits
		// under the two-level branch 2.2 rather than a single number.
		CfgsyncparamRowStatus = new OID("1.3.6.1.4.1.35265.1.47.1.2.2.1.3");
		CfgsiptparamRowStatus = new OID("1.3.6.1.4.1.35265.1.47.1.35.1.11");

		// =========== Базова таблиця е1
		E1framer = new TreeMap<String, OID>();
		// Within a table, the column OIDs differ only in their last sub-identifier. That last part
		// is the column number the map key stands for.
		E1framer.put("chipIndex", new OID("1.3.6.1.4.1.35265.1.47.1.50.1.1"));
		E1framer.put("nameSubmodule", new OID("1.3.6.1.4.1.35265.1.47.1.50.1.2"));
		// If FIRST_E1framer were not a key, get would return null and size would throw during
		// class initialization. That surfaces as ExceptionInInitializerError, and any later use of
		// the class fails with NoClassDefFoundError. The same holds for every LEN_ line below.
		LEN_E1framer = E1framer.get(FIRST_E1framer).size();

		// =========== Б Е1 подинтерфейс
		E1stream = new TreeMap<String, OID>();
		E1stream.put("e1streamIndex", new OID("1.3.6.1.4.1.35265.1.47.1.51.1.1"));
		E1stream.put("statusE1", new OID("1.3.6.1.4.1.35265.1.47.1.51.1.2"));
		E1stream.put("statusTimer", new OID("1.3.6.1.4.1.35265.1.47.1.51.1.3"));
		E1stream.put("statusDChan", new OID("1.3.6.1.4.1.35265.1.47.1.51.1.4"));
		E1stream.put("slipUp", new OID("1.3.6.1.4.1.35265.1.47.1.51.1.5"));
		E1stream.put("slipDown", new OID("1.3.6.1.4.1.35265.1.47.1.51.1.6"));
		E1stream.put("rxCount", new OID("1.3.6.1.4.1.35265.1.47.1.51.1.7"));
		E1stream.put("txCount", new OID("1.3.6.1.4.1.35265.1.47.1.51.1.8"));
		E1stream.put("rxLow", new OID("1.3.6.1.4.1.35265.1.47.1.51.1.9"));
		E1stream.put("rxBig", new OID("1.3.6.1.4.1.35265.1.47.1.51.1.10"));
		E1stream.put("rxOvfl", new OID("1.3.6.1.4.1.35265.1.47.1.51.1.11"));
		E1stream.put("rxCRC", new OID("1.3.6.1.4.1.35265.1.47.1.51.1.12"));
		E1stream.put("txUrun", new OID("1.3.6.1.4.1.35265.1.47.1.51.1.13"));
		E1stream.put("berCount", new OID("1.3.6.1.4.1.35265.1.47.1.51.1.14"));
		E1stream.put("cvc", new OID("1.3.6.1.4.1.35265.1.47.1.51.1.15"));
		E1stream.put("cecPrbs", new OID("1.3.6.1.4.1.35265.1.47.1.51.1.16"));
		E1stream.put("clearCounetrs", new OID("1.3.6.1.4.1.35265.1.47.1.51.1.17"));
		// statusE1 is 1.3.6.1.4.1.35265.1.47.1.51.1.2, so LEN_E1stream is 13. The monitoring
		// tables numbered 50 to 57 all share this shape and all get 13.
		LEN_E1stream = E1stream.get(FIRST_E1stream).size();

		// =========== Б Е1 подинтерфейс канали
		E1channel = new TreeMap<String, OID>();
		E1channel.put("e1chanIndex", new OID("1.3.6.1.4.1.35265.1.47.1.52.1.1"));
		E1channel.put("e1chanStatus", new OID("1.3.6.1.4.1.35265.1.47.1.52.1.2"));
		E1channel.put("e1chanStatusTime", new OID("1.3.6.1.4.1.35265.1.47.1.52.1.3"));
		E1channel.put("e1chanCalledPartyNumber", new OID("1.3.6.1.4.1.35265.1.47.1.52.1.4"));
		E1channel.put("e1chanCallingPartyNumber", new OID("1.3.6.1.4.1.35265.1.47.1.52.1.5"));
		E1channel.put("connectedPort", new OID("1.3.6.1.4.1.35265.1.47.1.52.1.6"));
		// FIRST_E1channel picks column 2, but the length is the same 13 it would be for the index
		// column, since only the last sub-identifier differs.
		LEN_E1channel = E1channel.get(FIRST_E1channel).size();

		// =========== Б Voip sub модуля
		Voipsubmodules = new TreeMap<String, OID>();
		Voipsubmodules.put("voipModuleIndex", new OID("1.3.6.1.4.1.35265.1.47.1.53.1.1"));
		Voipsubmodules.put("voipSubStatus", new OID("1.3.6.1.4.1.35265.1.47.1.53.1.2"));
		Voipsubmodules.put("versionDevice", new OID("1.3.6.1.4.1.35265.1.47.1.53.1.3"));
		Voipsubmodules.put("bootCount", new OID("1.3.6.1.4.1.35265.1.47.1.53.1.4"));
		Voipsubmodules.put("payload", new OID("1.3.6.1.4.1.35265.1.47.1.53.1.5"));
		Voipsubmodules.put("usedConn", new OID("1.3.6.1.4.1.35265.1.47.1.53.1.6"));
		Voipsubmodules.put("createReqAndCreated", new OID("1.3.6.1.4.1.35265.1.47.1.53.1.7"));
		Voipsubmodules.put("destroyedReqAndDestroyed", new OID("1.3.6.1.4.1.35265.1.47.1.53.1.8"));
		// voipSubStatus is column 2 of table 53, giving LEN_Voipsubmodules = 13.
		LEN_Voipsubmodules = Voipsubmodules.get(FIRST_Voipsubmodules).size();

		// =========== Б Voip канали вызова
		Voipchannel = new TreeMap<String, OID>();
		Voipchannel.put("voipConnectionIndex", new OID("1.3.6.1.4.1.35265.1.47.1.54.1.1"));
		Voipchannel.put("voipConnStatus", new OID("1.3.6.1.4.1.35265.1.47.1.54.1.2"));
		Voipchannel.put("callRefer", new OID("1.3.6.1.4.1.35265.1.47.1.54.1.3"));
		Voipchannel.put("calledPartyNumber", new OID("1.3.6.1.4.1.35265.1.47.1.54.1.4"));
		Voipchannel.put("callingPartyNumber", new OID("1.3.6.1.4.1.35265.1.47.1.54.1.5"));
		Voipchannel.put("voipConnTimer", new OID("1.3.6.1.4.1.35265.1.47.1.54.1.6"));
		Voipchannel.put("localIpPortMac", new OID("1.3.6.1.4.1.35265.1.47.1.54.1.7"));
		Voipchannel.put("remoteIpPortMac", new OID("1.3.6.1.4.1.35265.1.47.1.54.1.8"));
		// voipConnStatus is column 2 of table 54, so LEN_Voipchannel is 13.
		LEN_Voipchannel = Voipchannel.get(FIRST_Voipchannel).size();

		// =========== Б Монитор портов V5.2
		Monitv52port = new TreeMap<String, OID>();
		Monitv52port.put("v52PortIndex", new OID("1.3.6.1.4.1.35265.1.47.1.55.1.1"));
		Monitv52port.put("callCtrlStatus", new OID("1.3.6.1.4.1.35265.1.47.1.55.1.2"));
		Monitv52port.put("callCtrlLineInfo", new OID("1.3.6.1.4.1.35265.1.47.1.55.1.3"));
		Monitv52port.put("commonCtrlPortStatus", new OID("1.3.6.1.4.1.35265.1.47.1.55.1.4"));
		Monitv52port.put("commonCtrlProtocolStatus", new OID("1.3.6.1.4.1.35265.1.47.1.55.1.5"));
		Monitv52port.put("pstnStatus", new OID("1.3.6.1.4.1.35265.1.47.1.55.1.6"));
		Monitv52port.put("pbxStatus", new OID("1.3.6.1.4.1.35265.1.47.1.55.1.7"));
		// callCtrlStatus is column 2 of table 55, giving 13.
		LEN_Monitv52port = Monitv52port.get(FIRST_Monitv52port).size();

		// =========== Б оnакние SIP пользователя
		Sipuser = new TreeMap<String, OID>();
		Sipuser.put("sipUserIndex", new OID("1.3.6.1.4.1.35265.1.47.1.56.1.1"));
		Sipuser.put("sipUserStatus", new OID("1.3.6.1.4.1.35265.1.47.1.56.1.2"));
		Sipuser.put("sipUserNumber", new OID("1.3.6.1.4.1.35265.1.47.1.56.1.3"));
		Sipuser.put("sipUserContact", new OID("1.3.6.1.4.1.35265.1.47.1.56.1.4"));
		Sipuser.put("sipUserIpAddressAndPort", new OID("1.3.6.1.4.1.35265.1.47.1.56.1.5"));
		Sipuser.put("sipUserLastReg", new OID("1.3.6.1.4.1.35265.1.47.1.56.1.6"));
		Sipuser.put("sipUserTimeout", new OID("1.3.6.1.4.1.35265.1.47.1.56.1.7"));
		// sipUserStatus is column 2 of table 56, so LEN_Sipuser is 13.
		LEN_Sipuser = Sipuser.get(FIRST_Sipuser).size();

		// =========== Б Linkset with DSP|Payload sub modules
		Linkset = new TreeMap<String, OID>();
		Linkset.put("linksetIndex", new OID("1.3.6.1.4.1.35265.1.47.1.57.1.1"));
		Linkset.put("linksStatus", new OID("1.3.6.1.4.1.35265.1.47.1.57.1.2"));
		Linkset.put("linksDurationOfStatus", new OID("1.3.6.1.4.1.35265.1.47.1.57.1.3"));
		// Linkset has only three columns; linksStatus is column 2 of table 57, so LEN_Linkset is
		// 13.
		LEN_Linkset = Linkset.get(FIRST_Linkset).size();

		// =========== Синхронизация блок
		// ============== Конфигурирование синхронизации
		Cfgsyncsrc = new TreeMap<String, OID>();
		// Sync source columns sit one level deeper, under 2.1.1. syncsrcStream therefore has 14
		// sub-identifiers, which makes LEN_Cfgsyncsrc 14 rather than 13. Column 3 is not put in
		// the map, so a lookup by any name not listed here returns null.
		Cfgsyncsrc.put("syncsrcStream", new OID("1.3.6.1.4.1.35265.1.47.1.2.1.1.1"));
		Cfgsyncsrc.put("syncsrcPriority", new OID("1.3.6.1.4.1.35265.1.47.1.2.1.1.2"));
		Cfgsyncsrc.put("syncsrcOff", new OID("1.3.6.1.4.1.35265.1.47.1.2.1.1.4"));
		Cfgsyncsrc.put("syncsrcRowStatus", new OID("1.3.6.1.4.1.35265.1.47.1.2.1.1.5"));
		// The only LEN_ in this class that is not 13.
		LEN_Cfgsyncsrc = Cfgsyncsrc.get(FIRST_Cfgsyncsrc).size();

		// =========== Конфигурирование Е1 блок
		// =========== Конфигурирование Е1 поток
		Cfge1stream = new TreeMap<String, OID>();
		// Columns 4 and 8 of table 29 are not mapped; only the nine names put below can be looked
		// up.
		Cfge1stream.put("e1Crc4", new OID("1.3.6.1.4.1.35265.1.47.1.29.1.1"));
		Cfge1stream.put("e1SlipInd", new OID("1.3.6.1.4.1.35265.1.47.1.29.1.2"));
		Cfge1stream.put("e1LineCode", new OID("1.3.6.1.4.1.35265.1.47.1.29.1.3"));
		Cfge1stream.put("e1RemoteAlarmInd", new OID("1.3.6.1.4.1.35265.1.47.1.29.1.5"));
		Cfge1stream.put("e1AlarmInd", new OID("1.3.6.1.4.1.35265.1.47.1.29.1.6"));
		Cfge1stream.put("e1LineOff", new OID("1.3.6.1.4.1.35265.1.47.1.29.1.7"));
		Cfge1stream.put("e1SlipTO", new OID("1.3.6.1.4.1.35265.1.47.1.29.1.9"));
		Cfge1stream.put("e1Equalizer", new OID("1.3.6.1.4.1.35265.1.47.1.29.1.10"));
		Cfge1stream.put("e1RowStatus", new OID("1.3.6.1.4.1.35265.1.47.1.29.1.11"));
		// e1Crc4 is column 1 of table 29, giving 13.
		LEN_Cfge1stream = Cfge1stream.get(FIRST_Cfge1stream).size();

		// =========== Конфигурирование Линия V52
		Cfgv52line = new TreeMap<String, OID>();
		// This table is mapped from column 2 upward, with no column 1 entry. FIRST_Cfgv52line
		// points at that column-2 entry.
		Cfgv52line.put("v52lineInterface", new OID("1.3.6.1.4.1.35265.1.47.1.9.1.2"));
		Cfgv52line.put("v52lineLineId", new OID("1.3.6.1.4.1.35265.1.47.1.9.1.3"));
		Cfgv52line.put("v52linemode", new OID("1.3.6.1.4.1.35265.1.47.1.9.1.4"));
		Cfgv52line.put("v52lineRowStatus", new OID("1.3.6.1.4.1.35265.1.47.1.9.1.5"));
		// v52lineInterface has 13 sub-identifiers, so LEN_Cfgv52line is 13.
		LEN_Cfgv52line = Cfgv52line.get(FIRST_Cfgv52line).size();

		// =========== Конфигурирование Порты V52
		Cfgv52port = new TreeMap<String, OID>();
		Cfgv52port.put("v52Portnumber", new OID("1.3.6.1.4.1.35265.1.47.1.19.1.1"));
		Cfgv52port.put("v52Portname", new OID("1.3.6.1.4.1.35265.1.47.1.19.1.2"));
		Cfgv52port.put("v52Portcategory", new OID("1.3.6.1.4.1.35265.1.47.1.19.1.3"));
		Cfgv52port.put("v52Portprofile", new OID("1.3.6.1.4.1.35265.1.47.1.19.1.4"));
		Cfgv52port.put("v52Portintf", new OID("1.3.6.1.4.1.35265.1.47.1.19.1.5"));
		Cfgv52port.put("v52Portl3addr", new OID("1.3.6.1.4.1.35265.1.47.1.19.1.6"));
		// Column 7 of table 19 is skipped; the map holds ten columns, 1 to 6 and 8 to 11.
		Cfgv52port.put("v52PortaccsCat", new OID("1.3.6.1.4.1.35265.1.47.1.19.1.8"));
		Cfgv52port.put("v52Portnumplan", new OID("1.3.6.1.4.1.35265.1.47.1.19.1.9"));
		Cfgv52port.put("v52Portcid", new OID("1.3.6.1.4.1.35265.1.47.1.19.1.10"));
		Cfgv52port.put("v52PortRowStatus", new OID("1.3.6.1.4.1.35265.1.47.1.19.1.11"));
		// v52Portnumber is column 1 of table 19, so LEN_Cfgv52port is 13.
		LEN_Cfgv52port = Cfgv52port.get(FIRST_Cfgv52port).size();

		// ============== Конфигурирование SIP userа
		Cfgsipuser = new TreeMap<String, OID>();
		// Twenty-two columns are put, covering 1 to 24 without 7 and 12. The sorted key order
		// again differs from column order: sipabonentIP sorts before lowercase names such as
		// sipabonentaccess, because TreeMap compares String keys by char value.
		Cfgsipuser.put("sipabonentname", new OID("1.3.6.1.4.1.35265.1.47.1.34.1.1"));
		Cfgsipuser.put("sipabonentfxsslot", new OID("1.3.6.1.4.1.35265.1.47.1.34.1.2"));
		Cfgsipuser.put("sipabonentnumber", new OID("1.3.6.1.4.1.35265.1.47.1.34.1.3"));
		Cfgsipuser.put("sipabonentregname", new OID("1.3.6.1.4.1.35265.1.47.1.34.1.4"));
		Cfgsipuser.put("sipabonentcategory", new OID("1.3.6.1.4.1.35265.1.47.1.34.1.5"));
		Cfgsipuser.put("sipabonentauth", new OID("1.3.6.1.4.1.35265.1.47.1.34.1.6"));
		Cfgsipuser.put("sipabonentcidType", new OID("1.3.6.1.4.1.35265.1.47.1.34.1.8"));
		Cfgsipuser.put("sipabonentprofile", new OID("1.3.6.1.4.1.35265.1.47.1.34.1.9"));
		Cfgsipuser.put("sipabonentrefer", new OID("1.3.6.1.4.1.35265.1.47.1.34.1.10"));
		Cfgsipuser.put("sipabonentdomain", new OID("1.3.6.1.4.1.35265.1.47.1.34.1.11"));
		Cfgsipuser.put("sipabonentpbxprofile", new OID("1.3.6.1.4.1.35265.1.47.1.34.1.13"));
		Cfgsipuser.put("sipabonentaccsCat", new OID("1.3.6.1.4.1.35265.1.47.1.34.1.14"));
		Cfgsipuser.put("sipabonentfxsport", new OID("1.3.6.1.4.1.35265.1.47.1.34.1.15"));
		Cfgsipuser.put("sipabonentauthName", new OID("1.3.6.1.4.1.35265.1.47.1.34.1.16"));
		Cfgsipuser.put("sipabonentv52l3addr", new OID("1.3.6.1.4.1.35265.1.47.1.34.1.17"));
		Cfgsipuser.put("sipabonentIP", new OID("1.3.6.1.4.1.35265.1.47.1.34.1.18"));
		Cfgsipuser.put("sipabonentaccess", new OID("1.3.6.1.4.1.35265.1.47.1.34.1.19"));
		Cfgsipuser.put("sipabonentredir", new OID("1.3.6.1.4.1.35265.1.47.1.34.1.20"));
		Cfgsipuser.put("sipabonentcid", new OID("1.3.6.1.4.1.35265.1.47.1.34.1.21"));
		Cfgsipuser.put("sipabonentauthPass", new OID("1.3.6.1.4.1.35265.1.47.1.34.1.22"));
		Cfgsipuser.put("sipabonentRowStatus", new OID("1.3.6.1.4.1.35265.1.47.1.34.1.23"));
		Cfgsipuser.put("sipabonentdynamic", new OID("1.3.6.1.4.1.35265.1.47.1.34.1.24"));
		// sipabonentname is column 1 of table 34, so LEN_Cfgsipuser is 13.
		LEN_Cfgsipuser = Cfgsipuser.get(FIRST_Cfgsipuser).size();
	}
}
