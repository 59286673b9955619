/*
 * Builds the SNMP object identifiers polled on the type 3 device once, in the static initializer,
 * when the class is first used. They are held in three name-keyed maps plus one standalone OID.
 * Every device-specific OID sits under 1.3.6.1.4.1.35265, and each ends in .0, the SNMP instance
 * suffix for a scalar object. The maps are public and static, so every caller shares the same
 * instances.
 */
package org.cyberix.ems.web.server.snmp.uep;

import java.util.TreeMap;

import org.snmp4j.smi.OID;

/**
 * Константные значения OID для УЭПК тип 3.
 */
public class Uep3Oids {

  /**
   * Holds 20 entries: two MIB-2 system objects, five device objects and the thirteen measurement
   * objects. As a TreeMap of String keys it iterates in character order, not OID order, so
   * "sysDescr" comes before every "uep3..." key and "uep3_3ACV" comes before "uep3_3Ibat".
   */
  public static TreeMap<String, OID> uep3General = null;
  /**
   * Holds the same 13 key and OID pairs as the measurement block of uep3General, built as separate
   * but equal OID objects, so a changed OID must be edited in both maps.
   */
  public static TreeMap<String, OID> uep3MesuredParams = null;
  public static TreeMap<String, OID> uep3State = null;

  /**
   * Sits in the .4.10 branch rather than .1.34 and belongs to none of the maps, so iterating them
   * never yields it.
   */
  public static OID uep3UpdateMainFirmware = new OID("1.3.6.1.4.1.35265.4.10.3.0");

  static {

    // Java runs static initializers in textual order, so the null initializers above run first and
    // these assignments then stick; putting this block above the field declarations would let them
    // reset the maps to null.
    uep3General = new TreeMap<>();
    uep3General.put("sysDescr", new OID("1.3.6.1.2.1.1.1.0"));
    uep3General.put("sysUptime", new OID("1.3.6.1.2.1.1.3.0"));
    uep3General.put("uep3DevName", new OID("1.3.6.1.4.1.35265.1.34.1.0"));
    uep3General.put("uep3DevType", new OID("1.3.6.1.4.1.35265.1.34.2.0"));
    uep3General.put("uep3DevCfgBuild", new OID("1.3.6.1.4.1.35265.1.34.3.0"));
    uep3General.put("uep3Vset", new OID("1.3.6.1.4.1.35265.1.34.4.1.0"));
    uep3General.put("uep3Iset", new OID("1.3.6.1.4.1.35265.1.34.4.2.0"));

    // Objects .34.5.1 to .34.5.13 are three MP1 to MP3 triples (Iload, FanRps, Temp), then Vbat,
    // Ibat, Iload and ACV.
    uep3General.put("uep3_3MP1Iload", new OID("1.3.6.1.4.1.35265.1.34.5.1.0"));
    uep3General.put("uep3_3MP2Iload", new OID("1.3.6.1.4.1.35265.1.34.5.2.0"));
    uep3General.put("uep3_3MP3Iload", new OID("1.3.6.1.4.1.35265.1.34.5.3.0"));
    uep3General.put("uep3_3MP1FanRps", new OID("1.3.6.1.4.1.35265.1.34.5.4.0"));
    uep3General.put("uep3_3MP2FanRps", new OID("1.3.6.1.4.1.35265.1.34.5.5.0"));
    uep3General.put("uep3_3MP3FanRps", new OID("1.3.6.1.4.1.35265.1.34.5.6.0"));
    uep3General.put("uep3_3MP1Temp", new OID("1.3.6.1.4.1.35265.1.34.5.7.0"));
    uep3General.put("uep3_3MP2Temp", new OID("1.3.6.1.4.1.35265.1.34.5.8.0"));
    uep3General.put("uep3_3MP3Temp", new OID("1.3.6.1.4.1.35265.1.34.5.9.0"));
    uep3General.put("uep3_3Vbat", new OID("1.3.6.1.4.1.35265.1.34.5.10.0"));
    uep3General.put("uep3_3Ibat", new OID("1.3.6.1.4.1.35265.1.34.5.11.0"));
    uep3General.put("uep3_3Iload", new OID("1.3.6.1.4.1.35265.1.34.5.12.0"));
    uep3General.put("uep3_3ACV", new OID("1.3.6.1.4.1.35265.1.34.5.13.0"));

    uep3MesuredParams = new TreeMap<>();

    uep3MesuredParams.put("uep3_3MP1Iload", new OID("1.3.6.1.4.1.35265.1.34.5.1.0"));
    uep3MesuredParams.put("uep3_3MP2Iload", new OID("1.3.6.1.4.1.35265.1.34.5.2.0"));
    uep3MesuredParams.put("uep3_3MP3Iload", new OID("1.3.6.1.4.1.35265.1.34.5.3.0"));
    uep3MesuredParams.put("uep3_3MP1FanRps", new OID("1.3.6.1.4.1.35265.1.34.5.4.0"));
    uep3MesuredParams.put("uep3_3MP2FanRps", new OID("1.3.6.1.4.1.35265.1.34.5.5.0"));
    uep3MesuredParams.put("uep3_3MP3FanRps", new OID("1.3.6.1.4.1.35265.1.34.5.6.0"));
    uep3MesuredParams.put("uep3_3MP1Temp", new OID("1.3.6.1.4.1.35265.1.34.5.7.0"));
    uep3MesuredParams.put("uep3_3MP2Temp", new OID("1.3.6.1.4.1.35265.1.34.5.8.0"));
    uep3MesuredParams.put("uep3_3MP3Temp", new OID("1.3.6.1.4.1.35265.1.34.5.9.0"));
    uep3MesuredParams.put("uep3_3Vbat", new OID("1.3.6.1.4.1.35265.1.34.5.10.0"));
    uep3MesuredParams.put("uep3_3Ibat", new OID("1.3.6.1.4.1.35265.1.34.5.11.0"));
    uep3MesuredParams.put("uep3_3Iload", new OID("1.3.6.1.4.1.35265.1.34.5.12.0"));
    uep3MesuredParams.put("uep3_3ACV", new OID("1.3.6.1.4.1.35265.1.34.5.13.0"));

    // Fourteen objects numbered 1 to 14 under .34.6, following the same MP1 to MP3 pattern as the
    // .34.5 measurements.
    uep3State = new TreeMap<>();
    uep3State.put("uep3_3MP1State", new OID("1.3.6.1.4.1.35265.1.34.6.1.0"));
    uep3State.put("uep3_3MP2State", new OID("1.3.6.1.4.1.35265.1.34.6.2.0"));
    uep3State.put("uep3_3MP3State", new OID("1.3.6.1.4.1.35265.1.34.6.3.0"));
    uep3State.put("uep3_3MP1FanState", new OID("1.3.6.1.4.1.35265.1.34.6.4.0"));
    uep3State.put("uep3_3MP2FanState", new OID("1.3.6.1.4.1.35265.1.34.6.5.0"));
    uep3State.put("uep3_3MP3FanState", new OID("1.3.6.1.4.1.35265.1.34.6.6.0"));
    uep3State.put("uep3_3MP1TempState", new OID("1.3.6.1.4.1.35265.1.34.6.7.0"));
    uep3State.put("uep3_3MP2TempState", new OID("1.3.6.1.4.1.35265.1.34.6.8.0"));
    uep3State.put("uep3_3MP3TempState", new OID("1.3.6.1.4.1.35265.1.34.6.9.0"));
    uep3State.put("uep3_3StorBatRelayState", new OID("1.3.6.1.4.1.35265.1.34.6.10.0"));
    uep3State.put("uep3_3ReleaseRelayState", new OID("1.3.6.1.4.1.35265.1.34.6.11.0"));
    uep3State.put("uep3_3Supply", new OID("1.3.6.1.4.1.35265.1.34.6.12.0"));
    uep3State.put("uep3_3BatteryState", new OID("1.3.6.1.4.1.35265.1.34.6.13.0"));
    uep3State.put("uep3_3BatteryLevel", new OID("1.3.6.1.4.1.35265.1.34.6.14.0"));
  }

}
