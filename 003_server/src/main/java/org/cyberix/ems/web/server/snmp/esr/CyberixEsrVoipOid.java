/*
 * Builds six lookup tables that map column names to SNMP object identifiers under one enterprise
 * subtree: FXS ports, FXO ports and SIP profiles, each in a running and a candidate form. All six
 * are public static TreeMaps that the static initializer fills when the class is first
 * initialized, so a reader can call get with no setup call of its own. Each OID follows the SMI
 * layout of table, entry and column: the last arc is the column number, and the arc before the
 * entry arc tells the paired tables apart. Key spelling differs between the tables, so each table
 * must be queried with its own key form.
 */
package org.cyberix.ems.web.server.snmp.esr;

import java.util.TreeMap;

import org.snmp4j.smi.OID;

/**
 * The class has only static members, so every caller shares one copy of each map, and a put or
 * remove made anywhere changes what every other caller finds. TreeMap is not synchronized, so code
 * that modifies these maps while other threads read them must supply its own locking. Reads alone
 * need none, because class initialization finishes before any other thread can see the filled
 * fields.
 */
public class CyberixEsrVoipOid {
	public static boolean inited = false;

	/**
	 * This initializer runs before the static block below, because static initializers run in
	 * textual order, so the block finds this map already created. Its 21 keys, unlike those of the
	 * other five tables, mostly carry no table prefix.
	 */
	public static TreeMap<String, OID> cyberixFxsPortRunConfigTable = new TreeMap<String, OID>();
	/**
	 * This field and the four after it are created inside the static block, not at declaration.
	 * They are null only while class initialization is still running, before their assignments
	 * execute.
	 */
	public static TreeMap<String, OID> cyberixFxsPortCandConfigTable;
	public static TreeMap<String, OID> cyberixFxoPortRunConfigTable;
	public static TreeMap<String, OID> cyberixFxoPortCandConfigTable;
	public static  TreeMap<String, OID> cyberixSipProfileCandConfigTable;
	public static TreeMap<String, OID> cyberixSipProfileRunConfigTable;
	
	static {
		
		// The FXS running table lives under .48.3.2.1, and its keys are short names with no table
		// prefix. The FXS candidate table keys carry the full "cyberixFxsPortCandConfig" prefix.
		// Code moving between the two tables must rewrite the key and cannot reuse it.
		cyberixFxsPortRunConfigTable.put("IfIndex",new OID ("1.3.6.1.4.1.35265.48.3.2.1.1"));
		// Each OID here names a whole column. Under SNMP table conventions a single row's value is
		// addressed by appending that row's index after the column OID, so .48.3.2.1.2 followed by
		// an index names one port's description.
		cyberixFxsPortRunConfigTable.put("Description",new OID ("1.3.6.1.4.1.35265.48.3.2.1.2"));
		// Prefixing this key to reach the candidate table gives
		// cyberixFxsPortCandConfigPortRunConfigShutdown. That key is absent, so get returns null
		// instead of the column 3 OID at .48.3.1.1.3; the correct candidate key is
		// cyberixFxsPortCandConfigShutdown.
		cyberixFxsPortRunConfigTable.put("PortRunConfigShutdown",new OID ("1.3.6.1.4.1.35265.48.3.2.1.3"));
		cyberixFxsPortRunConfigTable.put("HybridTransmitGain",new OID ("1.3.6.1.4.1.35265.48.3.2.1.4"));
		cyberixFxsPortRunConfigTable.put("HybridReceiveGain",new OID ("1.3.6.1.4.1.35265.48.3.2.1.5"));
		cyberixFxsPortRunConfigTable.put("CallerIdMode",new OID ("1.3.6.1.4.1.35265.48.3.2.1.6"));
		// TreeMap iterates by String order, not by column number. CallForwdBusyEnable (column 7)
		// comes before Description (column 2), and uppercase letters sort before lowercase ones,
		// so code that walks entrySet gets the columns out of numeric order.
		cyberixFxsPortRunConfigTable.put("CallForwdBusyEnable",new OID ("1.3.6.1.4.1.35265.48.3.2.1.7"));
		cyberixFxsPortRunConfigTable.put("CallForwdBusyNumber",new OID ("1.3.6.1.4.1.35265.48.3.2.1.8"));
		cyberixFxsPortRunConfigTable.put("CallForwdNoAnswerEnable",new OID ("1.3.6.1.4.1.35265.48.3.2.1.9"));
		cyberixFxsPortRunConfigTable.put("CallForwdNoAnswerNumber",new OID ("1.3.6.1.4.1.35265.48.3.2.1.10"));
		cyberixFxsPortRunConfigTable.put("CallForwdNoAnswerTimeout",new OID ("1.3.6.1.4.1.35265.48.3.2.1.11"));
		cyberixFxsPortRunConfigTable.put("CallForwdUncondEnable",new OID ("1.3.6.1.4.1.35265.48.3.2.1.12"));
		cyberixFxsPortRunConfigTable.put("CallForwdUncondNumber",new OID ("1.3.6.1.4.1.35265.48.3.2.1.13"));
		cyberixFxsPortRunConfigTable.put("CallWaitingEnable", new OID ("1.3.6.1.4.1.35265.48.3.2.1.14"));
		cyberixFxsPortRunConfigTable.put("FlashCallTransfer",new OID ("1.3.6.1.4.1.35265.48.3.2.1.15"));
		cyberixFxsPortRunConfigTable.put("FlashCallTransferMode",new OID ("1.3.6.1.4.1.35265.48.3.2.1.16"));
		cyberixFxsPortRunConfigTable.put("FlashTimer",new OID ("1.3.6.1.4.1.35265.48.3.2.1.17"));
		cyberixFxsPortRunConfigTable.put("HotlineEnable",new OID ("1.3.6.1.4.1.35265.48.3.2.1.18"));
		cyberixFxsPortRunConfigTable.put("HotlineNumber",new OID ("1.3.6.1.4.1.35265.48.3.2.1.19"));
		cyberixFxsPortRunConfigTable.put("HotlineTimeout",new OID ("1.3.6.1.4.1.35265.48.3.2.1.20"));
		// Column 21 is the last running FXS column, so this map holds 21 entries. A put that
		// reused an existing key would replace that entry's OID and silently drop a column instead
		// of adding one.
		cyberixFxsPortRunConfigTable.put("TimingDigit",new OID ("1.3.6.1.4.1.35265.48.3.2.1.21"));
		 
		// The candidate FXS table uses the same 21 column numbers under .48.3.1.1. For example,
		// the running key HybridTransmitGain at .48.3.2.1.4 pairs with
		// cyberixFxsPortCandConfigHybridTransmitGain at .48.3.1.1.4, and the two OIDs differ only
		// in the table arc, 2 against 1.
		cyberixFxsPortCandConfigTable = new TreeMap<String, OID>();
		cyberixFxsPortCandConfigTable.put("cyberixFxsPortCandConfigIfIndex", new OID ("1.3.6.1.4.1.35265.48.3.1.1.1"));
		// A lookup with a key missing from any of these maps returns null, while get(null) throws
		// NullPointerException, because TreeMap compares keys by their natural ordering. Code that
		// appends a row index to the result or converts it to text has to handle both cases.
		cyberixFxsPortCandConfigTable.put("cyberixFxsPortCandConfigDescription", new OID ("1.3.6.1.4.1.35265.48.3.1.1.2"));
		cyberixFxsPortCandConfigTable.put("cyberixFxsPortCandConfigShutdown", new OID ("1.3.6.1.4.1.35265.48.3.1.1.3"));
		cyberixFxsPortCandConfigTable.put("cyberixFxsPortCandConfigHybridTransmitGain", new OID ("1.3.6.1.4.1.35265.48.3.1.1.4"));
		cyberixFxsPortCandConfigTable.put("cyberixFxsPortCandConfigHybridReceiveGain", new OID ("1.3.6.1.4.1.35265.48.3.1.1.5"));
		cyberixFxsPortCandConfigTable.put("cyberixFxsPortCandConfigCallerIdMode", new OID ("1.3.6.1.4.1.35265.48.3.1.1.6"));
		cyberixFxsPortCandConfigTable.put("cyberixFxsPortCandConfigCallForwdBusyEnable", new OID ("1.3.6.1.4.1.35265.48.3.1.1.7"));
		cyberixFxsPortCandConfigTable.put("cyberixFxsPortCandConfigCallForwdBusyNumber", new OID ("1.3.6.1.4.1.35265.48.3.1.1.8"));		
		cyberixFxsPortCandConfigTable.put("cyberixFxsPortCandConfigCallForwdNoAnswerEnable", new OID ("1.3.6.1.4.1.35265.48.3.1.1.9"));
		cyberixFxsPortCandConfigTable.put("cyberixFxsPortCandConfigCallForwdNoAnswerNumber", new OID ("1.3.6.1.4.1.35265.48.3.1.1.10"));
		cyberixFxsPortCandConfigTable.put("cyberixFxsPortCandConfigCallForwdNoAnswerTimeout", new OID ("1.3.6.1.4.1.35265.48.3.1.1.11"));
		cyberixFxsPortCandConfigTable.put("cyberixFxsPortCandConfigCallForwdUncondEnable", new OID ("1.3.6.1.4.1.35265.48.3.1.1.12"));
		cyberixFxsPortCandConfigTable.put("cyberixFxsPortCandConfigCallForwdUncondNumber", new OID ("1.3.6.1.4.1.35265.48.3.1.1.13"));
		cyberixFxsPortCandConfigTable.put("cyberixFxsPortCandConfigCallWaitingEnable", new OID ("1.3.6.1.4.1.35265.48.3.1.1.14"));
		cyberixFxsPortCandConfigTable.put("cyberixFxsPortCandConfigFlashCallTransfer", new OID ("1.3.6.1.4.1.35265.48.3.1.1.15"));
		cyberixFxsPortCandConfigTable.put("cyberixFxsPortCandConfigFlashCallTransferMode", new OID ("1.3.6.1.4.1.35265.48.3.1.1.16"));
		cyberixFxsPortCandConfigTable.put("cyberixFxsPortCandConfigFlashTimer", new OID ("1.3.6.1.4.1.35265.48.3.1.1.17"));
		cyberixFxsPortCandConfigTable.put("cyberixFxsPortCandConfigHotlineEnable", new OID ("1.3.6.1.4.1.35265.48.3.1.1.18"));
		cyberixFxsPortCandConfigTable.put("cyberixFxsPortCandConfigHotlineNumber", new OID ("1.3.6.1.4.1.35265.48.3.1.1.19"));
		cyberixFxsPortCandConfigTable.put("cyberixFxsPortCandConfigHotlineTimeout", new OID ("1.3.6.1.4.1.35265.48.3.1.1.20"));
		cyberixFxsPortCandConfigTable.put("cyberixFxsPortCandConfigTimingDigit", new OID ("1.3.6.1.4.1.35265.48.3.1.1.21"));
		
			
			// The running FXO table has 26 columns at .48.3.4.1.1 through .48.3.4.1.26. Apart from
			// PortRunConfigShutdown, each key is cyberixFxoPortRunConfig followed by the column
			// name.
			cyberixFxoPortRunConfigTable = new TreeMap<String, OID>();
			cyberixFxoPortRunConfigTable.put("cyberixFxoPortRunConfigIfIndex",new OID ("1.3.6.1.4.1.35265.48.3.4.1.1"));
			cyberixFxoPortRunConfigTable.put("cyberixFxoPortRunConfigDescription", new OID ("1.3.6.1.4.1.35265.48.3.4.1.2"));
			// This key has no table prefix, unlike its neighbours. It is the same string as the
			// shutdown key in cyberixFxsPortRunConfigTable. Lookups must use it exactly as written,
			// and the prefixed form finds nothing.
			cyberixFxoPortRunConfigTable.put("PortRunConfigShutdown", new OID ("1.3.6.1.4.1.35265.48.3.4.1.3"));
			cyberixFxoPortRunConfigTable.put("cyberixFxoPortRunConfigHybridTransmitGain", new OID ("1.3.6.1.4.1.35265.48.3.4.1.4"));
			cyberixFxoPortRunConfigTable.put("cyberixFxoPortRunConfigHybridReceiveGain", new OID ("1.3.6.1.4.1.35265.48.3.4.1.5"));
			cyberixFxoPortRunConfigTable.put("cyberixFxoPortRunConfigCallerIdMode", new OID ("1.3.6.1.4.1.35265.48.3.4.1.6"));
			// Replacing RunConfig with CandConfig in these keys reaches the matching candidate
			// entry: cyberixFxoPortRunConfigDialType at .48.3.4.1.7 becomes
			// cyberixFxoPortCandConfigDialType at .48.3.3.1.7. The same swap turns
			// PortRunConfigShutdown into PortCandConfigShutdown, which neither FXO table holds.
			cyberixFxoPortRunConfigTable.put("cyberixFxoPortRunConfigDialType", new OID ("1.3.6.1.4.1.35265.48.3.4.1.7"));
			cyberixFxoPortRunConfigTable.put("cyberixFxoPortRunConfigHotlineIptEnable", new OID ("1.3.6.1.4.1.35265.48.3.4.1.8"));
			cyberixFxoPortRunConfigTable.put("cyberixFxoPortRunConfigHotlineIptNumber", new OID ("1.3.6.1.4.1.35265.48.3.4.1.9"));
			cyberixFxoPortRunConfigTable.put("cyberixFxoPortRunConfigHotlineIptTimeout", new OID ("1.3.6.1.4.1.35265.48.3.4.1.10"));
			cyberixFxoPortRunConfigTable.put("cyberixFxoPortRunConfigIptPrefixName", new OID ("1.3.6.1.4.1.35265.48.3.4.1.11"));
			cyberixFxoPortRunConfigTable.put("cyberixFxoPortRunConfigIptPrefixNumber", new OID ("1.3.6.1.4.1.35265.48.3.4.1.12"));
			cyberixFxoPortRunConfigTable.put("cyberixFxoPortRunConfigIptRingNumber", new OID ("1.3.6.1.4.1.35265.48.3.4.1.13"));
			cyberixFxoPortRunConfigTable.put("cyberixFxoPortRunConfigIptOffhookRingingEnable", new OID ("1.3.6.1.4.1.35265.48.3.4.1.14"));
			cyberixFxoPortRunConfigTable.put("cyberixFxoPortRunConfigHotlinePstnEnable", new OID ("1.3.6.1.4.1.35265.48.3.4.1.15"));
			cyberixFxoPortRunConfigTable.put("cyberixFxoPortRunConfigHotlinePstnNumber", new OID ("1.3.6.1.4.1.35265.48.3.4.1.16"));
			cyberixFxoPortRunConfigTable.put("cyberixFxoPortRunConfigHotlinePstnTimeout", new OID ("1.3.6.1.4.1.35265.48.3.4.1.17"));
			cyberixFxoPortRunConfigTable.put("cyberixFxoPortRunConfigPstnTransmitNumberEnable", new OID ("1.3.6.1.4.1.35265.48.3.4.1.18"));
			cyberixFxoPortRunConfigTable.put("cyberixFxoPortRunConfigPstnTransmitPrefixEnable", new OID ("1.3.6.1.4.1.35265.48.3.4.1.19"));
			cyberixFxoPortRunConfigTable.put("cyberixFxoPortRunConfigTimingDelay", new OID ("1.3.6.1.4.1.35265.48.3.4.1.20"));
			cyberixFxoPortRunConfigTable.put("cyberixFxoPortRunConfigTimingFlash", new OID ("1.3.6.1.4.1.35265.48.3.4.1.21"));
			cyberixFxoPortRunConfigTable.put("cyberixFxoPortRunConfigTimingPulseDigit", new OID ("1.3.6.1.4.1.35265.48.3.4.1.22"));
			cyberixFxoPortRunConfigTable.put("cyberixFxoPortRunConfigTimingPulseInterdigit", new OID ("1.3.6.1.4.1.35265.48.3.4.1.23"));
			cyberixFxoPortRunConfigTable.put("cyberixFxoPortRunConfigTimingPulsePause", new OID ("1.3.6.1.4.1.35265.48.3.4.1.24"));
			cyberixFxoPortRunConfigTable.put("cyberixFxoPortRunConfigTimingToneDigit", new OID ("1.3.6.1.4.1.35265.48.3.4.1.25"));
			// Column 26 closes the running FXO table. Each FXO column name appears under the same
			// number in both .48.3.4 and .48.3.3, so a column added here needs a matching put in
			// the candidate table below.
			cyberixFxoPortRunConfigTable.put("cyberixFxoPortRunConfigTimingToneInterdigit", new OID ("1.3.6.1.4.1.35265.48.3.4.1.26"));
			

			
			// FXO candidate table. Every key carries the full "cyberixFxoPortCandConfig" prefix,
			// including the shutdown column 3.
			cyberixFxoPortCandConfigTable = new TreeMap<String, OID>();
			cyberixFxoPortCandConfigTable.put("cyberixFxoPortCandConfigIfIndex", new OID ("1.3.6.1.4.1.35265.48.3.3.1.1"));
			cyberixFxoPortCandConfigTable.put("cyberixFxoPortCandConfigDescription",new OID ("1.3.6.1.4.1.35265.48.3.3.1.2"));
			cyberixFxoPortCandConfigTable.put("cyberixFxoPortCandConfigShutdown", new OID ("1.3.6.1.4.1.35265.48.3.3.1.3"));
			cyberixFxoPortCandConfigTable.put("cyberixFxoPortCandConfigHybridTransmitGain", new OID ("1.3.6.1.4.1.35265.48.3.3.1.4"));
			cyberixFxoPortCandConfigTable.put("cyberixFxoPortCandConfigHybridReceiveGain", new OID ("1.3.6.1.4.1.35265.48.3.3.1.5"));
			cyberixFxoPortCandConfigTable.put("cyberixFxoPortCandConfigCallerIdMode", new OID ("1.3.6.1.4.1.35265.48.3.3.1.6"));
			cyberixFxoPortCandConfigTable.put("cyberixFxoPortCandConfigDialType", new OID ("1.3.6.1.4.1.35265.48.3.3.1.7"));
			cyberixFxoPortCandConfigTable.put("cyberixFxoPortCandConfigHotlineIptEnable", new OID ("1.3.6.1.4.1.35265.48.3.3.1.8"));
			cyberixFxoPortCandConfigTable.put("cyberixFxoPortCandConfigHotlineIptNumber", new OID ("1.3.6.1.4.1.35265.48.3.3.1.9"));
			cyberixFxoPortCandConfigTable.put("cyberixFxoPortCandConfigHotlineIptTimeout", new OID ("1.3.6.1.4.1.35265.48.3.3.1.10"));
			cyberixFxoPortCandConfigTable.put("cyberixFxoPortCandConfigIptPrefixName", new OID ("1.3.6.1.4.1.35265.48.3.3.1.11"));
			cyberixFxoPortCandConfigTable.put("cyberixFxoPortCandConfigIptPrefixNumber", new OID ("1.3.6.1.4.1.35265.48.3.3.1.12"));
			cyberixFxoPortCandConfigTable.put("cyberixFxoPortCandConfigIptRingNumber", new OID ("1.3.6.1.4.1.35265.48.3.3.1.13"));
			cyberixFxoPortCandConfigTable.put("cyberixFxoPortCandConfigIptOffhookRingingEnable", new OID ("1.3.6.1.4.1.35265.48.3.3.1.14"));
			cyberixFxoPortCandConfigTable.put("cyberixFxoPortCandConfigHotlinePstnEnable", new OID ("1.3.6.1.4.1.35265.48.3.3.1.15"));
			cyberixFxoPortCandConfigTable.put("cyberixFxoPortCandConfigHotlinePstnNumber", new OID ("1.3.6.1.4.1.35265.48.3.3.1.16"));
			cyberixFxoPortCandConfigTable.put("cyberixFxoPortCandConfigHotlinePstnTimeout", new OID ("1.3.6.1.4.1.35265.48.3.3.1.17"));
			cyberixFxoPortCandConfigTable.put("cyberixFxoPortCandConfigPstnTransmitNumberEnable", new OID ("1.3.6.1.4.1.35265.48.3.3.1.18"));
			cyberixFxoPortCandConfigTable.put("cyberixFxoPortCandConfigPstnTransmitPrefixEnable", new OID ("1.3.6.1.4.1.35265.48.3.3.1.19"));
			cyberixFxoPortCandConfigTable.put("cyberixFxoPortCandConfigTimingDelay", new OID ("1.3.6.1.4.1.35265.48.3.3.1.20"));
			cyberixFxoPortCandConfigTable.put("cyberixFxoPortCandConfigTimingFlash", new OID ("1.3.6.1.4.1.35265.48.3.3.1.21"));
			cyberixFxoPortCandConfigTable.put("cyberixFxoPortCandConfigTimingPulseDigit", new OID ("1.3.6.1.4.1.35265.48.3.3.1.22"));
			cyberixFxoPortCandConfigTable.put("cyberixFxoPortCandConfigTimingPulseInterdigit", new OID ("1.3.6.1.4.1.35265.48.3.3.1.23"));
			cyberixFxoPortCandConfigTable.put("cyberixFxoPortCandConfigTimingPulsePause", new OID ("1.3.6.1.4.1.35265.48.3.3.1.24"));
			cyberixFxoPortCandConfigTable.put("cyberixFxoPortCandConfigTimingToneDigit", new OID ("1.3.6.1.4.1.35265.48.3.3.1.25"));
			// The two FXO maps now hold 26 entries each. Adding a column to only one of them
			// leaves a RunConfig key whose CandConfig form finds nothing, or the reverse.
			cyberixFxoPortCandConfigTable.put("cyberixFxoPortCandConfigTimingToneInterdigit", new OID ("1.3.6.1.4.1.35265.48.3.3.1.26"));
 			
			
			// The SIP profile candidate table has 39 columns under .48.2.3.1, in group arc 2
			// rather than the port group arc 3. Its column 1 is keyed Idx rather than IfIndex, so
			// code shared with the port tables cannot assume the index key's suffix.
			cyberixSipProfileCandConfigTable=new TreeMap<String, OID>();
			cyberixSipProfileCandConfigTable.put("cyberixSipProfileCandConfigIdx",new OID ("1.3.6.1.4.1.35265.48.2.3.1.1"));
			cyberixSipProfileCandConfigTable.put("cyberixSipProfileCandConfigDescription", new OID ("1.3.6.1.4.1.35265.48.2.3.1.2"));
			cyberixSipProfileCandConfigTable.put("cyberixSipProfileCandConfigProfileEnable", new OID ("1.3.6.1.4.1.35265.48.2.3.1.3"));
			cyberixSipProfileCandConfigTable.put("cyberixSipProfileCandConfigProxyPrimaryMode", new OID ("1.3.6.1.4.1.35265.48.2.3.1.4"));
			cyberixSipProfileCandConfigTable.put("cyberixSipProfileCandConfigProxyPrimaryKeepalivePeriod", new OID ("1.3.6.1.4.1.35265.48.2.3.1.5"));
			cyberixSipProfileCandConfigTable.put("cyberixSipProfileCandConfigDomainAddressType", new OID ("1.3.6.1.4.1.35265.48.2.3.1.6"));
			cyberixSipProfileCandConfigTable.put("cyberixSipProfileCandConfigDomainAddress", new OID ("1.3.6.1.4.1.35265.48.2.3.1.7"));
			cyberixSipProfileCandConfigTable.put("cyberixSipProfileCandConfigDomainRegistrationEnable", new OID ("1.3.6.1.4.1.35265.48.2.3.1.8"));
			cyberixSipProfileCandConfigTable.put("cyberixSipProfileCandConfigRegistrationRetryPeriod", new OID ("1.3.6.1.4.1.35265.48.2.3.1.9"));
			cyberixSipProfileCandConfigTable.put("cyberixSipProfileCandConfigSourceAddress", new OID ("1.3.6.1.4.1.35265.48.2.3.1.10"));
			cyberixSipProfileCandConfigTable.put("cyberixSipProfileCandConfigSessionExpiriesTimer", new OID ("1.3.6.1.4.1.35265.48.2.3.1.11"));
			cyberixSipProfileCandConfigTable.put("cyberixSipProfileCandConfigSessionKeepaliveTimer", new OID ("1.3.6.1.4.1.35265.48.2.3.1.12"));
			cyberixSipProfileCandConfigTable.put("cyberixSipProfileCandConfigSessionTimerDisable", new OID ("1.3.6.1.4.1.35265.48.2.3.1.13"));
			cyberixSipProfileCandConfigTable.put("cyberixSipProfileCandConfigConferenceType", new OID ("1.3.6.1.4.1.35265.48.2.3.1.14"));
			cyberixSipProfileCandConfigTable.put("cyberixSipProfileCandConfigConferenceUriUserName", new OID ("1.3.6.1.4.1.35265.48.2.3.1.15"));
			cyberixSipProfileCandConfigTable.put("cyberixSipProfileCandConfigConferenceUriAddressType", new OID ("1.3.6.1.4.1.35265.48.2.3.1.16"));
			cyberixSipProfileCandConfigTable.put("cyberixSipProfileCandConfigConferenceUriAddress", new OID ("1.3.6.1.4.1.35265.48.2.3.1.17"));
			cyberixSipProfileCandConfigTable.put("cyberixSipProfileCandConfigConferenceUriPort", new OID ("1.3.6.1.4.1.35265.48.2.3.1.18"));
			cyberixSipProfileCandConfigTable.put("cyberixSipProfileCandConfigImsType", new OID ("1.3.6.1.4.1.35265.48.2.3.1.19"));
			cyberixSipProfileCandConfigTable.put("cyberixSipProfileCandConfigImsConferenceName", new OID ("1.3.6.1.4.1.35265.48.2.3.1.20"));
			cyberixSipProfileCandConfigTable.put("cyberixSipProfileCandConfigImsCallHoldingName",new OID ("1.3.6.1.4.1.35265.48.2.3.1.21"));
			cyberixSipProfileCandConfigTable.put("cyberixSipProfileCandConfigImsCallTransferName", new OID ("1.3.6.1.4.1.35265.48.2.3.1.22"));
			cyberixSipProfileCandConfigTable.put("cyberixSipProfileCandConfigImsCallWaitingName", new OID ("1.3.6.1.4.1.35265.48.2.3.1.23"));
			cyberixSipProfileCandConfigTable.put("cyberixSipProfileCandConfigImsHotlineName", new OID ("1.3.6.1.4.1.35265.48.2.3.1.24"));
			// Columns 25 to 29 and 35 use keys whose first word differs from the rest of the
			// table, so lookups must spell them exactly as written. Because TreeMap sorts by
			// String, these six keys come after all the cyberix-prefixed keys when the map is
			// iterated.
			cyberixSipProfileCandConfigTable.put("eltexSipProfileCandConfigCodecPacketTimeG711", new OID ("1.3.6.1.4.1.35265.48.2.3.1.25"));
			cyberixSipProfileCandConfigTable.put("eltexSipProfileCandConfigCodecPacketTimeG723", new OID ("1.3.6.1.4.1.35265.48.2.3.1.26"));
			cyberixSipProfileCandConfigTable.put("eltexSipProfileCandConfigCodecPacketTimeG729", new OID ("1.3.6.1.4.1.35265.48.2.3.1.27"));
			cyberixSipProfileCandConfigTable.put("eltexSipProfileCandConfigFaxProtocolT38Enable", new OID ("1.3.6.1.4.1.35265.48.2.3.1.28"));
			cyberixSipProfileCandConfigTable.put("eltexSipProfileCandConfigFaxProtocolT38Redundant", new OID ("1.3.6.1.4.1.35265.48.2.3.1.29"));
			cyberixSipProfileCandConfigTable.put("cyberixSipProfileCandConfigDialplanName", new OID ("1.3.6.1.4.1.35265.48.2.3.1.30"));
			cyberixSipProfileCandConfigTable.put("cyberixSipProfileCandConfigEchoCancellerEnable", new OID ("1.3.6.1.4.1.35265.48.2.3.1.31"));
			cyberixSipProfileCandConfigTable.put("cyberixSipProfileCandConfigSilenceDetectEnable", new OID ("1.3.6.1.4.1.35265.48.2.3.1.32"));
			cyberixSipProfileCandConfigTable.put("cyberixSipProfileCandConfigTransferDtmf", new OID ("1.3.6.1.4.1.35265.48.2.3.1.33"));
			cyberixSipProfileCandConfigTable.put("cyberixSipProfileCandConfigTransferFlash", new OID ("1.3.6.1.4.1.35265.48.2.3.1.34"));
			cyberixSipProfileCandConfigTable.put("eltexSipProfileCandConfigPayloadRfc2833", new OID ("1.3.6.1.4.1.35265.48.2.3.1.35"));
			cyberixSipProfileCandConfigTable.put("cyberixSipProfileCandConfigRtcpEnable", new OID ("1.3.6.1.4.1.35265.48.2.3.1.36"));
			cyberixSipProfileCandConfigTable.put("cyberixSipProfileCandConfigRtcpKeepalivePeriod", new OID ("1.3.6.1.4.1.35265.48.2.3.1.37"));
			cyberixSipProfileCandConfigTable.put("cyberixSipProfileCandConfigRtcpTxPeriod", new OID ("1.3.6.1.4.1.35265.48.2.3.1.38"));	
			// Column 39 is the last candidate SIP column, which gives this map 39 entries.
			cyberixSipProfileCandConfigTable.put("cyberixSipProfileCandConfigRtcpExtendReportsEnable", new OID ("1.3.6.1.4.1.35265.48.2.3.1.39"));
					
			
			// This is the last field the static block assigns, so once class initialization
			// completes, none of the six maps is null.
			cyberixSipProfileRunConfigTable=new TreeMap<String, OID>();
			// The keys are the same strings as in cyberixSipProfileCandConfigTable, "CandConfig"
			// included. A single key therefore selects the same column in both SIP tables, and
			// only the table prefix .48.2.3 or .48.2.4 differs. Renaming a key here without
			// renaming it in the candidate table breaks that pairing.
			cyberixSipProfileRunConfigTable.put("cyberixSipProfileCandConfigIdx",new OID ("1.3.6.1.4.1.35265.48.2.4.1.1"));
			// Since both SIP maps share their keys, one lookup string picks out a column pair. For
			// example, cyberixSipProfileCandConfigDescription gives .48.2.3.1.2 from the candidate
			// map and .48.2.4.1.2 from this one.
			cyberixSipProfileRunConfigTable.put("cyberixSipProfileCandConfigDescription", new OID ("1.3.6.1.4.1.35265.48.2.4.1.2"));
			cyberixSipProfileRunConfigTable.put("cyberixSipProfileCandConfigProfileEnable", new OID ("1.3.6.1.4.1.35265.48.2.4.1.3"));
			cyberixSipProfileRunConfigTable.put("cyberixSipProfileCandConfigProxyPrimaryMode", new OID ("1.3.6.1.4.1.35265.48.2.4.1.4"));
			cyberixSipProfileRunConfigTable.put("cyberixSipProfileCandConfigProxyPrimaryKeepalivePeriod", new OID (".1.3.6.1.4.1.35265.48.2.4.1.5"));
			cyberixSipProfileRunConfigTable.put("cyberixSipProfileCandConfigDomainAddressType", new OID ("1.3.6.1.4.1.35265.48.2.4.1.6"));
			cyberixSipProfileRunConfigTable.put("cyberixSipProfileCandConfigDomainAddress", new OID ("1.3.6.1.4.1.35265.48.2.4.1.7"));
			cyberixSipProfileRunConfigTable.put("cyberixSipProfileCandConfigDomainRegistrationEnable", new OID ("1.3.6.1.4.1.35265.48.2.4.1.8"));
			cyberixSipProfileRunConfigTable.put("cyberixSipProfileCandConfigRegistrationRetryPeriod", new OID ("1.3.6.1.4.1.35265.48.2.4.1.9"));
			cyberixSipProfileRunConfigTable.put("cyberixSipProfileCandConfigSourceAddress", new OID ("1.3.6.1.4.1.35265.48.2.4.1.10"));
			cyberixSipProfileRunConfigTable.put("cyberixSipProfileCandConfigSessionExpiriesTimer", new OID ("1.3.6.1.4.1.35265.48.2.4.1.11"));
			cyberixSipProfileRunConfigTable.put("cyberixSipProfileCandConfigSessionKeepaliveTimer", new OID ("1.3.6.1.4.1.35265.48.2.4.1.12"));
			cyberixSipProfileRunConfigTable.put("cyberixSipProfileCandConfigSessionTimerDisable", new OID ("1.3.6.1.4.1.35265.48.2.4.1.13"));
			cyberixSipProfileRunConfigTable.put("cyberixSipProfileCandConfigConferenceType", new OID ("1.3.6.1.4.1.35265.48.2.4.1.14"));
			cyberixSipProfileRunConfigTable.put("cyberixSipProfileCandConfigConferenceUriUserName", new OID ("1.3.6.1.4.1.35265.48.2.4.1.15"));
			cyberixSipProfileRunConfigTable.put("cyberixSipProfileCandConfigConferenceUriAddressType", new OID ("1.3.6.1.4.1.35265.48.2.4.1.16"));
			cyberixSipProfileRunConfigTable.put("cyberixSipProfileCandConfigConferenceUriAddress", new OID ("1.3.6.1.4.1.35265.48.2.4.1.17"));
			cyberixSipProfileRunConfigTable.put("cyberixSipProfileCandConfigConferenceUriPort", new OID ("1.3.6.1.4.1.35265.48.2.4.1.18"));
			cyberixSipProfileRunConfigTable.put("cyberixSipProfileCandConfigImsType", new OID ("1.3.6.1.4.1.35265.48.2.4.1.19"));
			cyberixSipProfileRunConfigTable.put("cyberixSipProfileCandConfigImsConferenceName", new OID ("1.3.6.1.4.1.35265.48.2.4.1.20"));
			cyberixSipProfileRunConfigTable.put("cyberixSipProfileCandConfigImsCallHoldingName",new OID ("1.3.6.1.4.1.35265.48.2.4.1.21"));
			cyberixSipProfileRunConfigTable.put("cyberixSipProfileCandConfigImsCallTransferName", new OID ("1.3.6.1.4.1.35265.48.2.4.1.22"));
			cyberixSipProfileRunConfigTable.put("cyberixSipProfileCandConfigImsCallWaitingName", new OID ("1.3.6.1.4.1.35265.48.2.4.1.23"));
			cyberixSipProfileRunConfigTable.put("cyberixSipProfileCandConfigImsHotlineName", new OID ("1.3.6.1.4.1.35265.48.2.4.1.24"));
			// The six keys with the different first word sit at the same column numbers here as in
			// the candidate map, 25 to 29 and 35, so pairing by identical key holds for them too.
			// The key for column 27 gives .48.2.3.1.27 there and .48.2.4.1.27 here.
			cyberixSipProfileRunConfigTable.put("eltexSipProfileCandConfigCodecPacketTimeG711", new OID ("1.3.6.1.4.1.35265.48.2.4.1.25"));
			cyberixSipProfileRunConfigTable.put("eltexSipProfileCandConfigCodecPacketTimeG723", new OID ("1.3.6.1.4.1.35265.48.2.4.1.26"));
			cyberixSipProfileRunConfigTable.put("eltexSipProfileCandConfigCodecPacketTimeG729", new OID ("1.3.6.1.4.1.35265.48.2.4.1.27"));
			cyberixSipProfileRunConfigTable.put("eltexSipProfileCandConfigFaxProtocolT38Enable", new OID ("1.3.6.1.4.1.35265.48.2.4.1.28"));
			cyberixSipProfileRunConfigTable.put("eltexSipProfileCandConfigFaxProtocolT38Redundant", new OID ("1.3.6.1.4.1.35265.48.2.4.1.29"));
			cyberixSipProfileRunConfigTable.put("cyberixSipProfileCandConfigDialplanName", new OID ("1.3.6.1.4.1.35265.48.2.4.1.30"));
			cyberixSipProfileRunConfigTable.put("cyberixSipProfileCandConfigEchoCancellerEnable", new OID ("1.3.6.1.4.1.35265.48.2.4.1.31"));
			cyberixSipProfileRunConfigTable.put("cyberixSipProfileCandConfigSilenceDetectEnable", new OID ("1.3.6.1.4.1.35265.48.2.4.1.32"));
			cyberixSipProfileRunConfigTable.put("cyberixSipProfileCandConfigTransferDtmf", new OID ("1.3.6.1.4.1.35265.48.2.4.1.33"));
			cyberixSipProfileRunConfigTable.put("cyberixSipProfileCandConfigTransferFlash", new OID ("1.3.6.1.4.1.35265.48.2.4.1.34"));
			cyberixSipProfileRunConfigTable.put("eltexSipProfileCandConfigPayloadRfc2833", new OID ("1.3.6.1.4.1.35265.48.2.4.1.35"));
			cyberixSipProfileRunConfigTable.put("cyberixSipProfileCandConfigRtcpEnable", new OID ("1.3.6.1.4.1.35265.48.2.4.1.36"));
			cyberixSipProfileRunConfigTable.put("cyberixSipProfileCandConfigRtcpKeepalivePeriod", new OID ("1.3.6.1.4.1.35265.48.2.4.1.37"));
			cyberixSipProfileRunConfigTable.put("cyberixSipProfileCandConfigRtcpTxPeriod", new OID ("1.3.6.1.4.1.35265.48.2.4.1.38"));	
			// This put ends the static block. The running SIP map holds 39 entries that match the
			// candidate SIP map key for key, with every column number the same.
			cyberixSipProfileRunConfigTable.put("cyberixSipProfileCandConfigRtcpExtendReportsEnable", new OID ("1.3.6.1.4.1.35265.48.2.4.1.39"));


	}

}
