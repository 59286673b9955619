/*
 * Builds the SNMP object identifiers for the UEP device family once, in the static initializer, as
 * public static lookup maps and single OIDs. Most device objects sit under 1.3.6.1.4.1.35265.1.7,
 * while the Type33 fields and uepTraining point into the .1.34 branch used by Uep3Oids. uepGeneral
 * is the broad table, and its 24 measurement entries are repeated in uepMesuredParams. Two of its
 * entries reuse the OID objects held by the standalone fields and the firmware-monitor map. The
 * output-state and interface maps stand apart from it.
 */
package org.cyberix.ems.web.server.snmp.uep;

import java.util.TreeMap;

import org.snmp4j.smi.OID;

/**
 * Константные значения OID для УЭПК.
 */
public class UepOids {

  public static TreeMap<String, OID> uepGeneral = null;
  /**
   * This map and the Type33 one below share the keys SystemName and FirmwareVersion, so one lookup
   * by key works for either variant; the Type33 map reads from the .1.34 branch.
   */
  public static TreeMap<String, OID> uepFwMonitorGeneral;
  public static TreeMap<String, OID> uepFwMonitorGeneralType33;
  public static TreeMap<String, OID> uepMesuredParams = null;
  public static TreeMap<String, OID> uepOutputResponseParams = null;
  public static TreeMap<String, OID> uepIfTable = null;
  /**
   * Sits in the .1.34 branch next to the Vset and Iset objects of Uep3Oids (.34.4.1 and .34.4.2)
   * and belongs to no map.
   */
  public static OID uepTraining = null;
  /**
   * Holds the standard MIB-2 sysName, not the enterprise object stored under the "uepDevName" key
   * of uepGeneral; the two share a name but not a value.
   */
  public static OID uepDevName;
  public static OID firmwareVersion;

  /**
   * These carry the same OIDs as uep3DevName and uep3DevCfgBuild in Uep3Oids, built as separate
   * objects.
   */
  public static OID uepDevNameType33;
  public static OID firmwareVersionType33;

  static {
    // These fields must be assigned before the maps are filled, because the puts for uepHostname,
    // FirmwareVersion and SystemName read them at that moment; moving these lines lower would
    // store null values.
    uepTraining = new OID("1.3.6.1.4.1.35265.1.34.4.5.0");
    uepDevName = new OID("1.3.6.1.2.1.1.5.0");
    firmwareVersion = new OID("1.3.6.1.4.1.35265.1.7.3.0");

    uepDevNameType33 = new OID("1.3.6.1.4.1.35265.1.34.1.0");
    firmwareVersionType33 = new OID("1.3.6.1.4.1.35265.1.34.3.0");

    // Holds 37 entries: two MIB-2 system objects, sysName under uepHostname, ten device objects
    // from .7.1 to .7.4.7, and 24 measurement objects under .7.5.
    uepGeneral = new TreeMap<>();
    uepGeneral.put("sysDescr", new OID("1.3.6.1.2.1.1.1.0"));
    uepGeneral.put("sysUptime", new OID("1.3.6.1.2.1.1.3.0"));
    // Key "uepDevName" maps to enterprise .1.7.1.0, while the next key, "uepHostname", stores the
    // very OID instance held in the uepDevName field.
    uepGeneral.put("uepDevName", new OID("1.3.6.1.4.1.35265.1.7.1.0"));
    uepGeneral.put("uepHostname", uepDevName);

    uepGeneral.put("uepDevType", new OID("1.3.6.1.4.1.35265.1.7.2.0"));
    uepGeneral.put("FirmwareVersion", firmwareVersion);
    uepGeneral.put("uepVset", new OID("1.3.6.1.4.1.35265.1.7.4.1.0"));
    uepGeneral.put("uepIset", new OID("1.3.6.1.4.1.35265.1.7.4.2.0"));
    uepGeneral.put("uepDV", new OID("1.3.6.1.4.1.35265.1.7.4.3.0"));
    uepGeneral.put("uepInmax", new OID("1.3.6.1.4.1.35265.1.7.4.4.0"));
    uepGeneral.put("uepDVcell", new OID("1.3.6.1.4.1.35265.1.7.4.5.0"));
    uepGeneral.put("uepVnom", new OID("1.3.6.1.4.1.35265.1.7.4.6.0"));
    uepGeneral.put("uepInitCap", new OID("1.3.6.1.4.1.35265.1.7.4.7.0"));
    uepGeneral.put("uepI1", new OID("1.3.6.1.4.1.35265.1.7.5.1.0"));
    uepGeneral.put("uepI2", new OID("1.3.6.1.4.1.35265.1.7.5.2.0"));
    uepGeneral.put("uepI3", new OID("1.3.6.1.4.1.35265.1.7.5.3.0"));
    uepGeneral.put("uepI4", new OID("1.3.6.1.4.1.35265.1.7.5.4.0"));
    uepGeneral.put("uepI5", new OID("1.3.6.1.4.1.35265.1.7.5.5.0"));
    uepGeneral.put("uepIbat", new OID("1.3.6.1.4.1.35265.1.7.5.6.0"));
    uepGeneral.put("uepVbat", new OID("1.3.6.1.4.1.35265.1.7.5.7.0"));

    // Covers twelve entries, .5.8.1 to .5.8.12, whose keys sort as strings in OID order:
    // "uepVbat1" < "uepVbat11" < … < "uepVbat15" < "uepVbat2" < … < "uepVbat25" gives suffixes 1
    // through 12 in turn.
    uepGeneral.put("uepVbat1", new OID("1.3.6.1.4.1.35265.1.7.5.8.1.0"));
    uepGeneral.put("uepVbat11", new OID("1.3.6.1.4.1.35265.1.7.5.8.2.0"));
    uepGeneral.put("uepVbat12", new OID("1.3.6.1.4.1.35265.1.7.5.8.3.0"));
    uepGeneral.put("uepVbat13", new OID("1.3.6.1.4.1.35265.1.7.5.8.4.0"));
    uepGeneral.put("uepVbat14", new OID("1.3.6.1.4.1.35265.1.7.5.8.5.0"));
    uepGeneral.put("uepVbat15", new OID("1.3.6.1.4.1.35265.1.7.5.8.6.0"));
    uepGeneral.put("uepVbat2", new OID("1.3.6.1.4.1.35265.1.7.5.8.7.0"));
    uepGeneral.put("uepVbat21", new OID("1.3.6.1.4.1.35265.1.7.5.8.8.0"));
    uepGeneral.put("uepVbat22", new OID("1.3.6.1.4.1.35265.1.7.5.8.9.0"));
    uepGeneral.put("uepVbat23", new OID("1.3.6.1.4.1.35265.1.7.5.8.10.0"));
    uepGeneral.put("uepVbat24", new OID("1.3.6.1.4.1.35265.1.7.5.8.11.0"));
    uepGeneral.put("uepVbat25", new OID("1.3.6.1.4.1.35265.1.7.5.8.12.0"));

    uepGeneral.put("uepIload", new OID("1.3.6.1.4.1.35265.1.7.5.9.0"));
    uepGeneral.put("uepT", new OID("1.3.6.1.4.1.35265.1.7.5.10.0"));
    uepGeneral.put("uepACV", new OID("1.3.6.1.4.1.35265.1.7.5.11.0"));
    uepGeneral.put("uepWCap", new OID("1.3.6.1.4.1.35265.1.7.5.12.0"));
    uepGeneral.put("uepTdisch", new OID("1.3.6.1.4.1.35265.1.7.5.13.0"));

    uepFwMonitorGeneral = new TreeMap<>();
    uepFwMonitorGeneral.put("SystemName", uepDevName);
    uepFwMonitorGeneral.put("FirmwareVersion", firmwareVersion);

    uepFwMonitorGeneralType33 = new TreeMap<>();
    uepFwMonitorGeneralType33.put("SystemName", uepDevNameType33);
    uepFwMonitorGeneralType33.put("FirmwareVersion", firmwareVersionType33);

    // Holds the same 24 keys and OIDs as the measurement part of uepGeneral, uepI1 through
    // uepTdisch, as separate OID objects, so an edited OID must be repeated in both maps.
    uepMesuredParams = new TreeMap<>();

    uepMesuredParams.put("uepI1", new OID("1.3.6.1.4.1.35265.1.7.5.1.0"));
    uepMesuredParams.put("uepI2", new OID("1.3.6.1.4.1.35265.1.7.5.2.0"));
    uepMesuredParams.put("uepI3", new OID("1.3.6.1.4.1.35265.1.7.5.3.0"));
    uepMesuredParams.put("uepI4", new OID("1.3.6.1.4.1.35265.1.7.5.4.0"));
    uepMesuredParams.put("uepI5", new OID("1.3.6.1.4.1.35265.1.7.5.5.0"));
    uepMesuredParams.put("uepIbat", new OID("1.3.6.1.4.1.35265.1.7.5.6.0"));
    uepMesuredParams.put("uepVbat", new OID("1.3.6.1.4.1.35265.1.7.5.7.0"));

    uepMesuredParams.put("uepVbat1", new OID("1.3.6.1.4.1.35265.1.7.5.8.1.0"));
    uepMesuredParams.put("uepVbat11", new OID("1.3.6.1.4.1.35265.1.7.5.8.2.0"));
    uepMesuredParams.put("uepVbat12", new OID("1.3.6.1.4.1.35265.1.7.5.8.3.0"));
    uepMesuredParams.put("uepVbat13", new OID("1.3.6.1.4.1.35265.1.7.5.8.4.0"));
    uepMesuredParams.put("uepVbat14", new OID("1.3.6.1.4.1.35265.1.7.5.8.5.0"));
    uepMesuredParams.put("uepVbat15", new OID("1.3.6.1.4.1.35265.1.7.5.8.6.0"));
    uepMesuredParams.put("uepVbat2", new OID("1.3.6.1.4.1.35265.1.7.5.8.7.0"));
    uepMesuredParams.put("uepVbat21", new OID("1.3.6.1.4.1.35265.1.7.5.8.8.0"));
    uepMesuredParams.put("uepVbat22", new OID("1.3.6.1.4.1.35265.1.7.5.8.9.0"));
    uepMesuredParams.put("uepVbat23", new OID("1.3.6.1.4.1.35265.1.7.5.8.10.0"));
    uepMesuredParams.put("uepVbat24", new OID("1.3.6.1.4.1.35265.1.7.5.8.11.0"));
    uepMesuredParams.put("uepVbat25", new OID("1.3.6.1.4.1.35265.1.7.5.8.12.0"));

    uepMesuredParams.put("uepIload", new OID("1.3.6.1.4.1.35265.1.7.5.9.0"));
    uepMesuredParams.put("uepT", new OID("1.3.6.1.4.1.35265.1.7.5.10.0"));
    uepMesuredParams.put("uepACV", new OID("1.3.6.1.4.1.35265.1.7.5.11.0"));
    uepMesuredParams.put("uepWCap", new OID("1.3.6.1.4.1.35265.1.7.5.12.0"));
    uepMesuredParams.put("uepTdisch", new OID("1.3.6.1.4.1.35265.1.7.5.13.0"));

    // Holds nine entries: uepVDAC at .7.6.1.0 and eight state objects at .7.6.2.1 to .7.6.2.8.
    uepOutputResponseParams = new TreeMap<>();

    uepOutputResponseParams.put("uepVDAC", new OID("1.3.6.1.4.1.35265.1.7.6.1.0"));
    uepOutputResponseParams.put("uepMP1State", new OID("1.3.6.1.4.1.35265.1.7.6.2.1.0"));
    uepOutputResponseParams.put("uepMP2State", new OID("1.3.6.1.4.1.35265.1.7.6.2.2.0"));
    uepOutputResponseParams.put("uepMP3State", new OID("1.3.6.1.4.1.35265.1.7.6.2.3.0"));
    uepOutputResponseParams.put("uepMP4State", new OID("1.3.6.1.4.1.35265.1.7.6.2.4.0"));
    uepOutputResponseParams.put("uepMP5State", new OID("1.3.6.1.4.1.35265.1.7.6.2.5.0"));
    // K2 takes index 6 and K1 index 7, so the TreeMap yields "uepK1AlarmState" before
    // "uepK2AlarmState" even though K1's OID is higher.
    uepOutputResponseParams.put("uepK2AlarmState", new OID("1.3.6.1.4.1.35265.1.7.6.2.6.0"));
    uepOutputResponseParams.put("uepK1AlarmState", new OID("1.3.6.1.4.1.35265.1.7.6.2.7.0"));
    uepOutputResponseParams.put("uepRlsDevState", new OID("1.3.6.1.4.1.35265.1.7.6.2.8.0"));

    // These are IF-MIB ifEntry columns whose last component is the ifIndex, here 2, so all 13
    // entries read one interface's row. They end in that index rather than .0 because they are
    // table cells; reading another interface means changing the last number.
    uepIfTable = new TreeMap<>();

    uepIfTable.put("ifDescr", new OID("1.3.6.1.2.1.2.2.1.2.2"));
    uepIfTable.put("ifSpeed", new OID("1.3.6.1.2.1.2.2.1.5.2"));
    uepIfTable.put("ifPhysAddress", new OID("1.3.6.1.2.1.2.2.1.6.2"));
    uepIfTable.put("ifAdminStatus", new OID("1.3.6.1.2.1.2.2.1.7.2"));
    uepIfTable.put("ifOperStatus", new OID("1.3.6.1.2.1.2.2.1.8.2"));
    uepIfTable.put("ifInOctets", new OID("1.3.6.1.2.1.2.2.1.10.2"));
    uepIfTable.put("ifInUcastPkts", new OID("1.3.6.1.2.1.2.2.1.11.2"));
    uepIfTable.put("ifInNUcastPkts", new OID("1.3.6.1.2.1.2.2.1.12.2"));
    uepIfTable.put("ifInErrors", new OID("1.3.6.1.2.1.2.2.1.14.2"));
    uepIfTable.put("ifOutOctets", new OID("1.3.6.1.2.1.2.2.1.16.2"));
    uepIfTable.put("ifOutUcastPkts", new OID("1.3.6.1.2.1.2.2.1.17.2"));
    uepIfTable.put("ifOutNUcastPkts", new OID("1.3.6.1.2.1.2.2.1.18.2"));
    uepIfTable.put("ifOutErrors", new OID("1.3.6.1.2.1.2.2.1.20.2"));
  }
}
