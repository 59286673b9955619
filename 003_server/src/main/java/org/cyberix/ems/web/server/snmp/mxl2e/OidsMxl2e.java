/*
 * Builds lookup tables, once when the class is initialized, that map column names of the device's
 * SNMP tables to snmp4j OID objects, plus two standalone OIDs. Each table group pairs a TreeMap
 * from name to column OID with an int holding the sub-identifier count of that map's "id" OID. All
 * state is public static and is filled by the single static block, which sets the inited flag as
 * its last step. Callers read the maps directly, and nothing here sends SNMP requests.
 */
package org.cyberix.ems.web.server.snmp.mxl2e;

import java.util.TreeMap;

import org.snmp4j.smi.OID;

/**
 * Классы с описание OID для разных модулей.
 */
final public class OidsMxl2e {

	/**
	 * Its declaration must stay above the static block. Static initializers run in textual order,
	 * so a later "= false" would overwrite the true that the block assigns.
	 */
	public static boolean inited = false;

	/**
	 * Keys are column names and values are full column OIDs. A TreeMap iterates keys in String
	 * order, not column order, so here "devForwardLOSW", "devHardware" and the rest come first and
	 * "id" comes last, even though "id" is column 1.
	 */
	public static TreeMap<String, OID> spanDevices = null;
	/**
	 * Holds the sub-identifier count of the "id" column OID: "1.3.6.1.4.1.34300.1.37.1.10.1.1" has
	 * 13 parts, so this is 13. Every *Len field here is computed the same way, and every "id" OID
	 * has 13 parts, so all of them hold 13.
	 */
	public static int spanDevicesLen;

	public static TreeMap<String, OID> spanTLM = null;
	public static int spanTLMLen;

	public static TreeMap<String, OID> devDP = null;
	public static int devDPLen;

	public static TreeMap<String, OID> pmeSystemSide = null;
	public static int pmeSystemSideLen;

	public static TreeMap<String, OID> pmeLineSide = null;
	public static int pmeLineSideLen;

	public static TreeMap<String, OID> devSwitch = null;
	public static int devSwitchLen;

	public static TreeMap<String, OID> devDSL = null;
	public static int devDSLLen;

	/**
	 * setDP has 15 columns, the most of any map in this class.
	 */
	public static TreeMap<String, OID> setDP = null;
	public static int setDPLen;

//	<<<<<<<<<<<<<<<<<  МОДУЛЬНЫЕ ТАБЛИЦЫ ПОРТОВ MVL2X5E   >>>>>>>>>>>>>>>>>
	public static TreeMap<String, OID> mvlPortSet = null; //ixMvlPortSetTable
	/**
	 * Follows the same 13-part rule as spanDevicesLen.
	 */
	public static int mvlPortSetLen;
	/**
	 * Table-level prefix of mvlVlan, with 11 sub-identifiers. Each mvlVlan column OID extends it
	 * with ".1.<column>".
	 */
	public static OID premvlVlan;
	/**
	 * Columns vlanP0 through vlanDSL, then vlanMACTable and vlanAddRem, are columns 2 through 9
	 * under premvlVlan.
	 */
	public static TreeMap<String, OID> mvlVlan = null; //ixMvlVlanInfoTable
	public static int mvlVlanLen;
	/**
	 * A two-column table holding only "id" and "prioPriority".
	 */
	public static TreeMap<String, OID> mvlPriority = null; //ixMvlPrioPortTable
	public static int mvlPriorityLen;

	//Служебные таблицы ----------------------------------------------
	public static OID devFW = null;

// #####################  Формируем коллекцию OID-ов  ########################
	static {
		// Every group below follows the same order: create the map, put "id" and the other
		// columns, then read get("id").size(). If "id" were missing, or the size line moved before
		// the puts, get would return null, and class initialization would fail with a
		// NullPointerException.
		spanDevices = new TreeMap<String, OID>();
		// Column numbers within a table start at 1 and rise in put order, with "id" as column 1.
		// Within one map, only the last sub-identifier differs between entries.
		spanDevices.put("id", new OID("1.3.6.1.4.1.34300.1.37.1.10.1.1"));
		spanDevices.put("devVendorID", new OID("1.3.6.1.4.1.34300.1.37.1.10.1.2"));
		spanDevices.put("devSoftware", new OID("1.3.6.1.4.1.34300.1.37.1.10.1.3"));
		spanDevices.put("devHardware", new OID("1.3.6.1.4.1.34300.1.37.1.10.1.4"));
		spanDevices.put("devSensor", new OID("1.3.6.1.4.1.34300.1.37.1.10.1.5"));
		spanDevices.put("devTemperature", new OID("1.3.6.1.4.1.34300.1.37.1.10.1.6"));
		spanDevices.put("devForwardLOSW", new OID("1.3.6.1.4.1.34300.1.37.1.10.1.7"));
		// Reading the size from the map rather than writing 13 keeps the length in step if the
		// "id" OID is ever edited.
		spanDevicesLen = spanDevices.get("id").size();
		spanTLM = new TreeMap<String, OID>();
		spanTLM.put("id", new OID("1.3.6.1.4.1.34300.1.37.1.11.1.1"));
		spanTLM.put("sideDevice", new OID("1.3.6.1.4.1.34300.1.37.1.11.1.2"));
		spanTLM.put("numInterface", new OID("1.3.6.1.4.1.34300.1.37.1.11.1.3"));
		spanTLM.put("mainState", new OID("1.3.6.1.4.1.34300.1.37.1.11.1.4"));
		spanTLM.put("countRestarts", new OID("1.3.6.1.4.1.34300.1.37.1.11.1.5"));
		spanTLM.put("currSNRmargin", new OID("1.3.6.1.4.1.34300.1.37.1.11.1.6"));
		spanTLM.put("loopAttenuation", new OID("1.3.6.1.4.1.34300.1.37.1.11.1.7"));
		spanTLM.put("countCodeViol", new OID("1.3.6.1.4.1.34300.1.37.1.11.1.8"));
		spanTLM.put("countES", new OID("1.3.6.1.4.1.34300.1.37.1.11.1.9"));
		spanTLM.put("countSES", new OID("1.3.6.1.4.1.34300.1.37.1.11.1.10"));
		spanTLM.put("countUAS", new OID("1.3.6.1.4.1.34300.1.37.1.11.1.11"));
		spanTLM.put("countLOSWS", new OID("1.3.6.1.4.1.34300.1.37.1.11.1.12"));
		spanTLM.put("countSlipIn", new OID("1.3.6.1.4.1.34300.1.37.1.11.1.13"));
		spanTLM.put("countSlipOut", new OID("1.3.6.1.4.1.34300.1.37.1.11.1.14"));
		spanTLMLen = spanTLM.get("id").size();
		devDP = new TreeMap<String, OID>();
		devDP.put("id", new OID("1.3.6.1.4.1.34300.1.37.1.12.1.1"));
		devDP.put("monDPStabilization", new OID("1.3.6.1.4.1.34300.1.37.1.12.1.2"));
		devDP.put("monDPVoltage", new OID("1.3.6.1.4.1.34300.1.37.1.12.1.3"));
		devDP.put("monDPCurrent", new OID("1.3.6.1.4.1.34300.1.37.1.12.1.4"));
		devDP.put("monDPLeakage", new OID("1.3.6.1.4.1.34300.1.37.1.12.1.5"));
		devDPLen = devDP.get("id").size();
		pmeSystemSide = new TreeMap<String, OID>();
		pmeSystemSide.put("id", new OID("1.3.6.1.4.1.34300.1.37.1.13.1.1"));
		pmeSystemSide.put("ssFrameTransmitted", new OID("1.3.6.1.4.1.34300.1.37.1.13.1.2"));
		pmeSystemSide.put("ssSingleCollisions", new OID("1.3.6.1.4.1.34300.1.37.1.13.1.3"));
		pmeSystemSide.put("ssMultipleCollisions", new OID("1.3.6.1.4.1.34300.1.37.1.13.1.4"));
		pmeSystemSide.put("ssFramesReceived", new OID("1.3.6.1.4.1.34300.1.37.1.13.1.5"));
		pmeSystemSide.put("ssFCSErrors", new OID("1.3.6.1.4.1.34300.1.37.1.13.1.6"));
		pmeSystemSide.put("ssAlignmentErrors", new OID("1.3.6.1.4.1.34300.1.37.1.13.1.7"));
		pmeSystemSide.put("ssOctetsTransmitted", new OID("1.3.6.1.4.1.34300.1.37.1.13.1.8"));
		pmeSystemSide.put("ssOctetsReceived", new OID("1.3.6.1.4.1.34300.1.37.1.13.1.9"));
		pmeSystemSide.put("ssMACXmitErrors", new OID("1.3.6.1.4.1.34300.1.37.1.13.1.10"));
		pmeSystemSide.put("ssMACRcvErrors", new OID("1.3.6.1.4.1.34300.1.37.1.13.1.11"));
		pmeSystemSide.put("ssPauseTransmitted", new OID("1.3.6.1.4.1.34300.1.37.1.13.1.12"));
		pmeSystemSide.put("ssPauseReceived", new OID("1.3.6.1.4.1.34300.1.37.1.13.1.13"));
		pmeSystemSide.put("ssLongFrames", new OID("1.3.6.1.4.1.34300.1.37.1.13.1.14"));
		pmeSystemSide.put("ssShortFrames", new OID("1.3.6.1.4.1.34300.1.37.1.13.1.15"));
		pmeSystemSideLen = pmeSystemSide.get("id").size();
		pmeLineSide = new TreeMap<String, OID>();
		pmeLineSide.put("id", new OID("1.3.6.1.4.1.34300.1.37.1.14.1.1"));
		pmeLineSide.put("lsFramesTransmitted", new OID("1.3.6.1.4.1.34300.1.37.1.14.1.2"));
		pmeLineSide.put("lsFramesReceived", new OID("1.3.6.1.4.1.34300.1.37.1.14.1.3"));
		pmeLineSide.put("lsFCSErrors", new OID("1.3.6.1.4.1.34300.1.37.1.14.1.4"));
		pmeLineSide.put("lsAlignmentErrorsr", new OID("1.3.6.1.4.1.34300.1.37.1.14.1.5"));
		pmeLineSide.put("lsOctetsTransmitted", new OID("1.3.6.1.4.1.34300.1.37.1.14.1.6"));
		pmeLineSide.put("lsOctetsReceived", new OID("1.3.6.1.4.1.34300.1.37.1.14.1.7"));
		pmeLineSide.put("lsMACXmitErrors", new OID("1.3.6.1.4.1.34300.1.37.1.14.1.8"));
		pmeLineSide.put("lsMACRcvErrors", new OID("1.3.6.1.4.1.34300.1.37.1.14.1.9"));
		pmeLineSide.put("lsPauseTransmitted", new OID("1.3.6.1.4.1.34300.1.37.1.14.1.10"));
		pmeLineSide.put("lsPauseReceived", new OID("1.3.6.1.4.1.34300.1.37.1.14.1.11"));
		pmeLineSide.put("lsLongFrames", new OID("1.3.6.1.4.1.34300.1.37.1.14.1.12"));
		pmeLineSide.put("lsShortFrames", new OID("1.3.6.1.4.1.34300.1.37.1.14.1.13"));
		pmeLineSideLen = pmeLineSide.get("id").size();
		devSwitch = new TreeMap<String, OID>();
		devSwitch.put("id", new OID("1.3.6.1.4.1.34300.1.37.1.15.1.1"));
		devSwitch.put("mvlState", new OID("1.3.6.1.4.1.34300.1.37.1.15.1.2"));
		devSwitch.put("mvlSpeed", new OID("1.3.6.1.4.1.34300.1.37.1.15.1.3"));
		devSwitch.put("mvlDuplex", new OID("1.3.6.1.4.1.34300.1.37.1.15.1.4"));
		devSwitch.put("mvlRx", new OID("1.3.6.1.4.1.34300.1.37.1.15.1.5"));
		devSwitch.put("mvlTx", new OID("1.3.6.1.4.1.34300.1.37.1.15.1.6"));
		devSwitchLen = devSwitch.get("id").size();
		devDSL = new TreeMap<String, OID>();
		// devDSL, setDP and the mvl port, VLAN and priority tables sit under the ".1.37.2" branch,
		// while the groups above sit under ".1.37.1".
		devDSL.put("id", new OID("1.3.6.1.4.1.34300.1.37.2.6.1.1"));
		devDSL.put("lineSpeed", new OID("1.3.6.1.4.1.34300.1.37.2.6.1.2"));
		devDSL.put("lineSwitchedOff", new OID("1.3.6.1.4.1.34300.1.37.2.6.1.3"));
		devDSL.put("lineLineCode", new OID("1.3.6.1.4.1.34300.1.37.2.6.1.4"));
		devDSL.put("lineStatus", new OID("1.3.6.1.4.1.34300.1.37.2.6.1.5"));
		devDSL.put("lineCondition", new OID("1.3.6.1.4.1.34300.1.37.2.6.1.6"));
		devDSL.put("lineReason", new OID("1.3.6.1.4.1.34300.1.37.2.6.1.7"));
		devDSLLen = devDSL.get("id").size();
		setDP = new TreeMap<String, OID>();
		setDP.put("id", new OID("1.3.6.1.4.1.34300.1.37.2.7.1.1"));
		setDP.put("setDPSource", new OID("1.3.6.1.4.1.34300.1.37.2.7.1.2"));
		setDP.put("setDPUsVal", new OID("1.3.6.1.4.1.34300.1.37.2.7.1.3"));
		setDP.put("setDPUsMaxI", new OID("1.3.6.1.4.1.34300.1.37.2.7.1.4"));
		setDP.put("setDPUsMinI", new OID("1.3.6.1.4.1.34300.1.37.2.7.1.5"));
		setDP.put("setDPIsVal", new OID("1.3.6.1.4.1.34300.1.37.2.7.1.6"));
		setDP.put("setDPIsMaxU", new OID("1.3.6.1.4.1.34300.1.37.2.7.1.7"));
		setDP.put("setDPIsMinU", new OID("1.3.6.1.4.1.34300.1.37.2.7.1.8"));
		setDP.put("setDPIsMinI", new OID("1.3.6.1.4.1.34300.1.37.2.7.1.9"));
		setDP.put("setDPReStrLen", new OID("1.3.6.1.4.1.34300.1.37.2.7.1.10"));
		setDP.put("setDPLeakLen", new OID("1.3.6.1.4.1.34300.1.37.2.7.1.11"));
		setDP.put("setDPNoLeak", new OID("1.3.6.1.4.1.34300.1.37.2.7.1.12"));
		setDP.put("setDPNoBreak", new OID("1.3.6.1.4.1.34300.1.37.2.7.1.13"));
		setDP.put("setDPNoShort", new OID("1.3.6.1.4.1.34300.1.37.2.7.1.14"));
		setDP.put("setDPSwitchedOff", new OID("1.3.6.1.4.1.34300.1.37.2.7.1.15"));
		// Even for the largest map, the length comes from the "id" entry alone and does not depend
		// on how many columns were put.
		setDPLen = setDP.get("id").size();

		//	<<<<<<<<<<<<<<<<<  МОДУЛЬНЫЕ ТАБЛИЦЫ ПОРТОВ MVL2X5E   >>>>>>>>>>>>>>>>>
		mvlPortSet = new TreeMap<String, OID>();
		mvlPortSet.put("id", new OID("1.3.6.1.4.1.34300.1.37.2.10.1.1"));
		mvlPortSet.put("mvlDefaultVID", new OID("1.3.6.1.4.1.34300.1.37.2.10.1.2"));
		mvlPortSet.put("mvlOverrideVID", new OID("1.3.6.1.4.1.34300.1.37.2.10.1.3"));
		mvlPortSet.put("mvlIEEEMode", new OID("1.3.6.1.4.1.34300.1.37.2.10.1.4"));
		mvlPortSet.put("mvlEgress", new OID("1.3.6.1.4.1.34300.1.37.2.10.1.5"));
		mvlPortSet.put("mvlOutputP0", new OID("1.3.6.1.4.1.34300.1.37.2.10.1.6"));
		mvlPortSet.put("mvlOutputP1", new OID("1.3.6.1.4.1.34300.1.37.2.10.1.7"));
		mvlPortSet.put("mvlOutputP2", new OID("1.3.6.1.4.1.34300.1.37.2.10.1.8"));
		mvlPortSet.put("mvlOutputP3", new OID("1.3.6.1.4.1.34300.1.37.2.10.1.9"));
		mvlPortSet.put("mvlOutputHost", new OID("1.3.6.1.4.1.34300.1.37.2.10.1.10"));
		mvlPortSet.put("mvlOutputDSL", new OID("1.3.6.1.4.1.34300.1.37.2.10.1.11"));
		mvlPortSet.put("mvlUseIP", new OID("1.3.6.1.4.1.34300.1.37.2.10.1.12"));
		mvlPortSet.put("mvlDefaultPro", new OID("1.3.6.1.4.1.34300.1.37.2.10.1.13"));
		mvlPortSetLen = mvlPortSet.get("id").size();

		// Assigned just before mvlVlan is built. mvlVlan's "id" OID is this prefix followed by
		// sub-identifiers 1 and 1.
		premvlVlan = new OID("1.3.6.1.4.1.34300.1.37.2.11");
		mvlVlan = new TreeMap<String, OID>();
		mvlVlan.put("id", new OID("1.3.6.1.4.1.34300.1.37.2.11.1.1"));
		mvlVlan.put("vlanP0", new OID("1.3.6.1.4.1.34300.1.37.2.11.1.2"));
		mvlVlan.put("vlanP1", new OID("1.3.6.1.4.1.34300.1.37.2.11.1.3"));
		mvlVlan.put("vlanP2", new OID("1.3.6.1.4.1.34300.1.37.2.11.1.4"));
		mvlVlan.put("vlanP3", new OID("1.3.6.1.4.1.34300.1.37.2.11.1.5"));
		mvlVlan.put("vlanHost", new OID("1.3.6.1.4.1.34300.1.37.2.11.1.6"));
		mvlVlan.put("vlanDSL", new OID("1.3.6.1.4.1.34300.1.37.2.11.1.7"));
		mvlVlan.put("vlanMACTable", new OID("1.3.6.1.4.1.34300.1.37.2.11.1.8"));
		mvlVlan.put("vlanAddRem", new OID("1.3.6.1.4.1.34300.1.37.2.11.1.9"));
		mvlVlanLen = mvlVlan.get("id").size();

		mvlPriority = new TreeMap<String, OID>();
		mvlPriority.put("id", new OID("1.3.6.1.4.1.34300.1.37.2.12.1.1"));
		mvlPriority.put("prioPriority", new OID("1.3.6.1.4.1.34300.1.37.2.12.1.2"));
		mvlPriorityLen = mvlPriority.get("id").size();

		// Kept as a single OID rather than a map. The trailing 0 is the SNMP instance suffix for a
		// scalar object, which gives it 12 sub-identifiers, and no length field is kept for it.
		devFW = new OID("1.3.6.1.4.1.34300.1.37.1.9.0");

		// Must stay the last statement, so that a true value means every assignment above
		// completed without throwing.
		inited = true;
	}
}
