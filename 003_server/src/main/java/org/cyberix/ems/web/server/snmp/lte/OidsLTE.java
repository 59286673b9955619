/*
 * Holds SNMP object identifiers for one device family as public static fields: string-keyed maps
 * per subject (device status, ONT configuration and state, port and traffic counters, profiles,
 * PPPoE sessions, chip and SFP data), integer-keyed maps per channel 0 to 7, and single OIDs for
 * commands. Every map and OID field starts as null and is filled by the one static block at the
 * bottom, which runs when the class is first initialized and sets inited last. Callers pick a map,
 * look up a key with get, and put the OID into an SNMP request. Entries ending in .0 are scalar
 * instances that can be used as they stand; the others are table column bases that need a row
 * index appended first.
 */
package org.cyberix.ems.web.server.snmp.lte;

import java.util.TreeMap;

import org.cyberix.ems.web.common.module.pon.gepon.PPPoEField;
import org.snmp4j.smi.OID;

/**
 * Declares no methods and keeps all state in static fields. Every field is public and non-final,
 * so any class can replace a map or an OID, and the replacement is what every later reader in the
 * same JVM gets.
 */
public class OidsLTE {

   /**
    * Reading this field from another class triggers class initialization first, so outside readers
    * see true once the static block has finished; it is false only while that block is still
    * running.
    */
   public static boolean inited = false;

   /**
    * Общая информация об устройстве
    */
   public static TreeMap<String, OID> Lte8stGeneral = null;

   /**
    * Конфигурация ONT
    */
   public static TreeMap<String, OID> Lte8stOntConfig = null;

   /**
    * Состояние ONT
    */
   public static TreeMap<String, OID> Lte8stOntState = null;

   /**
    * Заводские установки
    */
   public static TreeMap<String, OID> Lte8stOntFactorySettings = null;

   /**
    * Состояние PON интерфейса OLT
    */
   public static TreeMap<String, OID> Lte8stOltPonStat = null;

   /**
    * Состояние NNI интерфейса OLT
    */
   public static TreeMap<String, OID> Lte8stOltNniStat = null;

   /**
    * Состояние PON интерфейса NTE
    */
   public static TreeMap<String, OID> Lte8stOntPonStat = null;

   /**
    * Состояние UNI0 интерфейса NTE
    */
   public static TreeMap<String, OID> Lte8stOntUni0Stat = null;

   /**
    * Состояние UNI1 интерфейса NTE
    */
   public static TreeMap<String, OID> Lte8stOntUni1Stat = null;

   /**
    * Профили
    */
   public static TreeMap<String, OID> Lte8stProfiles = null;

   /**
    * Счетчики
    */
   public static TreeMap<String, OID> Lte8stChangeCounters = null;

   /**
    * Таблица статуса
    */
   public static TreeMap<String, OID> Lte8stBriefTreeStatus = null;

   /**
    * Состояние PON порта ONT
    */
   public static TreeMap<String, OID> Lte8stPONState = null;

   /**
    * Состояние UNI0 порта ONT
    */
   public static TreeMap<String, OID> Lte8stUNI0State = null;

   /**
    * Состояние UNI1 порта ONT
    */
   public static TreeMap<String, OID> Lte8stUNI1State = null;

   /**
    * PPPoE сессии
    */
   public static TreeMap<String, OID> Lte8stPPPoESessions = null;

   /**
    * Состояние чипов OLT
    */
   public static TreeMap<String, OID> Lte8stOLTChipsState = null;

   /**
    * Данные о SFP на канале
    */
   public static TreeMap<String, OID> Lte8stSFPData = null;

   /**
    * Commands are kept as single fields rather than map entries. The ones assigned with a trailing
    * .0 below are scalar instances usable as given: save, reboot timeout, reread, the main, OLT
    * and all-NTE firmware updates, both migrate commands and the management port settings. The
    * rest are column bases that need a row index.
    */
   public static OID Lte8stUpdateMainFirmware = null;
   public static OID Lte8stUpdateOLTFirmware = null;
   public static OID Lte8stUpdateAllNTEFirmware = null;
   public static OID Lte8stSaveConfig = null;
   /**
    * ReconfigureONT uses the 6.1.1 prefix of the Lte8stOntState columns, while
    * ReconfigureONTConfig uses the 16.1.1 prefix of the Lte8stOntConfig columns. The row index
    * appended to either must therefore be one that is valid for the table that OID belongs to.
    */
   public static OID Lte8stReconfigureONT = null;
   public static OID Lte8stReconfigureONTConfig = null;
   /**
    * The ByIdTree variants sit under the 6.10.1 and 16.2.1 prefixes, which belong to tables that
    * none of the maps in this class address.
    */
   public static OID Lte8stReconfigureONTByIdTree = null;
   public static OID Lte8stReconfigureONTByIdTreeConfig = null;
   /**
    * Port and address are columns of the same 25.1 table, so values read with the same appended
    * index belong to the same row of that table.
    */
   public static OID Lte8stMacTablePort = null;
   public static OID Lte8stMacTableAddress = null;
   /**
    * Scalar instance (.0), so it is read or written without appending anything.
    */
   public static OID Lte8stRebootTimeout = null;
   public static OID Lte8stRereadConfig = null;
   public static OID Lte8stUpdateONTFirmwareConfig = null;
   public static OID Lte8stUpdateONTFirmware = null;
   public static OID Lte8stUpdateONTFirmwareByIdTree = null;
   public static OID Lte8stUpdateONTFirmwareByIdTreeConfig = null;
   public static OID Lte8stReconfigureOLT = null;

   /**
    * Both migrate OIDs are scalars under the 41 branch and differ only in the component before .0.
    */
   public static OID Lte8stConfigMigrateAll = null;
   public static OID Lte8stConfigMigratePON = null;

   /**
    * Column base under 18.1, so a row index must be appended before a get or set.
    */
   public static OID Lte8stONTIGMPGroupsIP = null;

   /**
    * Scalar instance under the same 1.21.1 branch as the SystemName and uptime entries of
    * Lte8stGeneral.
    */
   public static OID Lte8stMngPortSettings = null;

   /**
    * Kept apart from the LaserPower key of Lte8stOntState. Both sit under the 6.1.1 column prefix
    * but at different columns (.15 here, .8 there), so with the same row index they read two
    * different objects of one row.
    */
   public static OID Lte8stONTLaserPowerDbm = null;

   /**
    * The channel maps use Integer keys 0 to 7 and iterate in ascending channel order. get with any
    * other number returns null, and get(null) throws NullPointerException because TreeMap compares
    * keys by natural ordering.
    */
   public static TreeMap<Integer, OID> Lte8stChannelEnabled = null;
   public static TreeMap<Integer, OID> Lte8stChannelOntCount = null;
   /**
    * These two hold the same OID strings as the SFPVendorChannelN and SFPModelChannelN entries of
    * Lte8stSFPData, but keyed by channel number instead of by name. They are separate OID
    * instances, so a change to one map is not seen through the other.
    */
   public static TreeMap<Integer, OID> Lte8stChannelSFPVendor = null;
   public static TreeMap<Integer, OID> Lte8stChannelSFPModel = null;

   // --------------- группа oid с индексом `.0` ---------------
   public static OID Lte8stOltStateMac = null;

   static {
      // Static field initializers and static blocks run in textual order. The = null initializers
      // above therefore run before this block; a field declared with = null below it would reset
      // whatever the block assigned. Each map is created just before its puts so that no put lands
      // on a null field.
      Lte8stGeneral = new TreeMap<>();

      // TreeMap orders String keys by character code, not by insertion, so iteration yields
      // ActiveAlarms first and then DiskFreeSpace. LoadAverage15Minutes comes before
      // LoadAverage1Minute, because after the shared prefix '5' (code 53) precedes 'M' (code 77),
      // and both come before LoadAverage5Minutes.
      Lte8stGeneral.put("SystemName",         new OID("1.3.6.1.4.1.35265.1.21.1.1.0"));
      Lte8stGeneral.put("FirmwareVersion",   new OID("1.3.6.1.4.1.35265.1.21.1.29.0"));
      Lte8stGeneral.put("DiskFreeSpace",      new OID("1.3.6.1.4.1.35265.1.21.1.30.0"));
      Lte8stGeneral.put("RamFree",            new OID("1.3.6.1.4.1.35265.1.21.1.31.0"));
      Lte8stGeneral.put("LoadAverage1Minute",    new OID("1.3.6.1.4.1.35265.1.21.1.32.0"));
      Lte8stGeneral.put("LoadAverage5Minutes",  new OID("1.3.6.1.4.1.35265.1.21.1.33.0"));
      Lte8stGeneral.put("LoadAverage15Minutes", new OID("1.3.6.1.4.1.35265.1.21.1.34.0"));
      Lte8stGeneral.put("Uptime",               new OID("1.3.6.1.4.1.35265.1.21.1.35.0"));

      // These two come from the 35265.4 branch rather than 35265.1.21, so a walk limited to the
      // 1.21 branch does not return them.
      Lte8stGeneral.put("SerialNumber", new OID("1.3.6.1.4.1.35265.4.3.0"));
      Lte8stGeneral.put("ActiveAlarms", new OID("1.3.6.1.4.1.35265.4.4.0"));

      // The fan suffixes are 1, 2, 5 and 6, with Temperature at 3 between them, so a fan's OID
      // cannot be computed from its number and has to be looked up by key.
      Lte8stGeneral.put("FAN0", new OID("1.3.6.1.4.1.35265.1.21.30.1.0"));
      Lte8stGeneral.put("FAN1", new OID("1.3.6.1.4.1.35265.1.21.30.2.0"));
      Lte8stGeneral.put("FAN2", new OID("1.3.6.1.4.1.35265.1.21.30.5.0"));
      Lte8stGeneral.put("FAN3", new OID("1.3.6.1.4.1.35265.1.21.30.6.0"));

      // Unlike the fans, the four speed entries use the consecutive suffixes 10 to 13.
      Lte8stGeneral.put("Speed0", new OID("1.3.6.1.4.1.35265.1.21.30.10.0"));
      Lte8stGeneral.put("Speed1", new OID("1.3.6.1.4.1.35265.1.21.30.11.0"));
      Lte8stGeneral.put("Speed2", new OID("1.3.6.1.4.1.35265.1.21.30.12.0"));
      Lte8stGeneral.put("Speed3", new OID("1.3.6.1.4.1.35265.1.21.30.13.0"));

      Lte8stGeneral.put("Temperature", new OID("1.3.6.1.4.1.35265.1.21.30.3.0"));

      // Controller k sits under subtree 2+k, so OntCountOLT2 resolves to 1.21.4.1.4.0.
      // Lte8stOLTChipsState holds the same four strings as separate OID instances, so a correction
      // here must also be made there.
      Lte8stGeneral.put("OntCountOLT0", new OID("1.3.6.1.4.1.35265.1.21.2.1.4.0"));
      Lte8stGeneral.put("OntCountOLT1", new OID("1.3.6.1.4.1.35265.1.21.3.1.4.0"));
      Lte8stGeneral.put("OntCountOLT2", new OID("1.3.6.1.4.1.35265.1.21.4.1.4.0"));
      Lte8stGeneral.put("OntCountOLT3", new OID("1.3.6.1.4.1.35265.1.21.5.1.4.0"));

      // Column bases without .0. Append an ONT row index for a get or set, or walk one column to
      // list that value for every configured row.
      Lte8stOntConfig = new TreeMap<>();
      Lte8stOntConfig.put("SerialNumber",        new OID("1.3.6.1.4.1.35265.1.21.16.1.1.1"));
      Lte8stOntConfig.put("Id",                 new OID("1.3.6.1.4.1.35265.1.21.16.1.1.2"));
      Lte8stOntConfig.put("RulesProfile",        new OID("1.3.6.1.4.1.35265.1.21.16.1.1.3"));
      Lte8stOntConfig.put("IpMulticastProfile",  new OID("1.3.6.1.4.1.35265.1.21.16.1.1.4"));
      Lte8stOntConfig.put("ShaperProfile",         new OID("1.3.6.1.4.1.35265.1.21.16.1.1.5"));
      Lte8stOntConfig.put("PortsProfile",         new OID("1.3.6.1.4.1.35265.1.21.16.1.1.6"));
      Lte8stOntConfig.put("PathProfile",          new OID("1.3.6.1.4.1.35265.1.21.16.1.1.7"));
      Lte8stOntConfig.put("Description",          new OID("1.3.6.1.4.1.35265.1.21.16.1.1.8"));
      Lte8stOntConfig.put("Secret",              new OID("1.3.6.1.4.1.35265.1.21.16.1.1.9"));
      Lte8stOntConfig.put("Type",               new OID("1.3.6.1.4.1.35265.1.21.16.1.1.10"));
      Lte8stOntConfig.put("Ports",           new OID("1.3.6.1.4.1.35265.1.21.16.1.1.11"));
      Lte8stOntConfig.put("Channel",               new OID("1.3.6.1.4.1.35265.1.21.16.1.1.18"));
      Lte8stOntConfig.put("Blocked",             new OID("1.3.6.1.4.1.35265.1.21.16.1.1.19"));
      Lte8stOntConfig.put("DeleteRow",             new OID("1.3.6.1.4.1.35265.1.21.16.1.1.20"));
      Lte8stOntConfig.put("UNI0Blocked",          new OID("1.3.6.1.4.1.35265.1.21.16.1.1.23"));
      Lte8stOntConfig.put("UNI1Blocked",          new OID("1.3.6.1.4.1.35265.1.21.16.1.1.24"));

      // The OLTID (.4) and OLTPort (.5) puts come after higher columns. TreeMap discards insertion
      // order, so reordering these lines changes nothing for callers.
      Lte8stOntState = new TreeMap<>();
      Lte8stOntState.put("SerialNumber",    new OID("1.3.6.1.4.1.35265.1.21.6.1.1.1"));
      Lte8stOntState.put("Type",           new OID("1.3.6.1.4.1.35265.1.21.6.1.1.2"));
      Lte8stOntState.put("FirmwareRevision",   new OID("1.3.6.1.4.1.35265.1.21.6.1.1.3"));
      Lte8stOntState.put("State",          new OID("1.3.6.1.4.1.35265.1.21.6.1.1.6"));
      Lte8stOntState.put("Id",            new OID("1.3.6.1.4.1.35265.1.21.6.1.1.7"));
      Lte8stOntState.put("LaserPower",        new OID("1.3.6.1.4.1.35265.1.21.6.1.1.8"));
      Lte8stOntState.put("OLTID",            new OID("1.3.6.1.4.1.35265.1.21.6.1.1.4"));
      Lte8stOntState.put("OLTPort",       new OID("1.3.6.1.4.1.35265.1.21.6.1.1.5"));
      Lte8stOntState.put("VendorVersion",      new OID("1.3.6.1.4.1.35265.1.21.6.1.1.18"));

      // Columns 2 to 6 of the 6.30.1 table; like the other column maps they need a row index
      // appended.
      Lte8stOntFactorySettings = new TreeMap<>();
      Lte8stOntFactorySettings.put("SerialNumber",     new OID("1.3.6.1.4.1.35265.1.21.6.30.1.2"));
      Lte8stOntFactorySettings.put("HardwareRevision", new OID("1.3.6.1.4.1.35265.1.21.6.30.1.3"));
      Lte8stOntFactorySettings.put("MacsNumber",       new OID("1.3.6.1.4.1.35265.1.21.6.30.1.4"));
      Lte8stOntFactorySettings.put("BaseMac",         new OID("1.3.6.1.4.1.35265.1.21.6.30.1.5"));
      Lte8stOntFactorySettings.put("EponMac",              new OID("1.3.6.1.4.1.35265.1.21.6.30.1.6"));

      Lte8stOltPonStat = new TreeMap<>();
      Lte8stOltPonStat.put("ReceiveBytes",                new OID("1.3.6.1.4.1.35265.1.21.2.2.10.1.1.0"));
      Lte8stOltPonStat.put("ReceiveFrames",               new OID("1.3.6.1.4.1.35265.1.21.2.2.10.1.2.0"));
      Lte8stOltPonStat.put("ReceiveUnicastFrames",          new OID("1.3.6.1.4.1.35265.1.21.2.2.10.1.3.0"));
      Lte8stOltPonStat.put("ReceiveMulticastFrames",          new OID("1.3.6.1.4.1.35265.1.21.2.2.10.1.4.0"));
      Lte8stOltPonStat.put("ReceiveBroadcastFrames",          new OID("1.3.6.1.4.1.35265.1.21.2.2.10.1.5.0"));
      Lte8stOltPonStat.put("ReceiveCRC32Errors",            new OID("1.3.6.1.4.1.35265.1.21.2.2.10.1.8.0"));
      Lte8stOltPonStat.put("ReceiveMPCPRegisterReqs",  new OID("1.3.6.1.4.1.35265.1.21.2.2.10.1.17.0"));
      Lte8stOltPonStat.put("ReceiveMPCPRegisterAcks",  new OID("1.3.6.1.4.1.35265.1.21.2.2.10.1.18.0"));
      Lte8stOltPonStat.put("TransmitBytes",              new OID("1.3.6.1.4.1.35265.1.21.2.2.10.2.1.0"));
      Lte8stOltPonStat.put("TransmitFrames",             new OID("1.3.6.1.4.1.35265.1.21.2.2.10.2.2.0"));
      Lte8stOltPonStat.put("TransmitUnicastFrames",        new OID("1.3.6.1.4.1.35265.1.21.2.2.10.2.3.0"));
      Lte8stOltPonStat.put("TransmitMulticastFrames",        new OID("1.3.6.1.4.1.35265.1.21.2.2.10.2.4.0"));
      Lte8stOltPonStat.put("TransmitBroadcastFrames",        new OID("1.3.6.1.4.1.35265.1.21.2.2.10.2.5.0"));
      Lte8stOltPonStat.put("TransmitMPCPDiscoveryTimeouts",  new OID("1.3.6.1.4.1.35265.1.21.2.2.10.2.8.0"));
      Lte8stOltPonStat.put("TransmitMPCPDiscoveryWindows",   new OID("1.3.6.1.4.1.35265.1.21.2.2.10.2.9.0"));

      // Receive and transmit entries reuse the same last-but-one numbers, so
      // ReceiveFrames65to127bytes (.10.1.7.0) and TransmitFrames65to127bytes (.10.2.7.0) differ
      // only in the direction component.
      Lte8stOltNniStat = new TreeMap<>();
      Lte8stOltNniStat.put("ReceiveBytes",                 new OID("1.3.6.1.4.1.35265.1.21.2.4.10.1.1.0"));
      Lte8stOltNniStat.put("ReceiveFrames",                new OID("1.3.6.1.4.1.35265.1.21.2.4.10.1.2.0"));
      Lte8stOltNniStat.put("ReceiveUnicastFrames",           new OID("1.3.6.1.4.1.35265.1.21.2.4.10.1.3.0"));
      Lte8stOltNniStat.put("ReceiveMulticastFrames",           new OID("1.3.6.1.4.1.35265.1.21.2.4.10.1.4.0"));
      Lte8stOltNniStat.put("ReceiveBroadcastFrames",           new OID("1.3.6.1.4.1.35265.1.21.2.4.10.1.5.0"));
      Lte8stOltNniStat.put("ReceiveFrames65to127bytes",       new OID("1.3.6.1.4.1.35265.1.21.2.4.10.1.7.0"));
      Lte8stOltNniStat.put("ReceiveFrames128to255bytes",      new OID("1.3.6.1.4.1.35265.1.21.2.4.10.1.8.0"));
      Lte8stOltNniStat.put("ReceiveFrames256to511bytes",      new OID("1.3.6.1.4.1.35265.1.21.2.4.10.1.9.0"));
      Lte8stOltNniStat.put("ReceiveFrames512to1023bytes",     new OID("1.3.6.1.4.1.35265.1.21.2.4.10.1.10.0"));
      Lte8stOltNniStat.put("ReceiveFrames1024to1518bytes",    new OID("1.3.6.1.4.1.35265.1.21.2.4.10.1.11.0"));
      Lte8stOltNniStat.put("ReceiveFramesGreaterThan1518bytes", new OID("1.3.6.1.4.1.35265.1.21.2.4.10.1.12.0"));
      Lte8stOltNniStat.put("TransmitBytes",               new OID("1.3.6.1.4.1.35265.1.21.2.4.10.2.1.0"));
      Lte8stOltNniStat.put("TransmitFrames",              new OID("1.3.6.1.4.1.35265.1.21.2.4.10.2.2.0"));
      Lte8stOltNniStat.put("TransmitUnicastFrames",         new OID("1.3.6.1.4.1.35265.1.21.2.4.10.2.3.0"));
      Lte8stOltNniStat.put("TransmitMulticastFrames",         new OID("1.3.6.1.4.1.35265.1.21.2.4.10.2.4.0"));
      Lte8stOltNniStat.put("TransmitBroadcastFrames",         new OID("1.3.6.1.4.1.35265.1.21.2.4.10.2.5.0"));
      Lte8stOltNniStat.put("TransmitFrames65to127bytes",     new OID("1.3.6.1.4.1.35265.1.21.2.4.10.2.7.0"));
      Lte8stOltNniStat.put("TransmitFrames128to255bytes",    new OID("1.3.6.1.4.1.35265.1.21.2.4.10.2.8.0"));
      Lte8stOltNniStat.put("TransmitFrames256to511bytes",    new OID("1.3.6.1.4.1.35265.1.21.2.4.10.2.9.0"));
      Lte8stOltNniStat.put("TransmitFrames512to1023bytes",   new OID("1.3.6.1.4.1.35265.1.21.2.4.10.2.10.0"));
      Lte8stOltNniStat.put("TransmitFrames1024to1518bytes",  new OID("1.3.6.1.4.1.35265.1.21.2.4.10.2.11.0"));
      Lte8stOltNniStat.put("TransmitFramesGreaterThan1518bytes", new OID("1.3.6.1.4.1.35265.1.21.2.4.10.2.12.0"));

      Lte8stOntPonStat = new TreeMap<>();
      Lte8stOntPonStat.put("ReceiveBytes",                  new OID("1.3.6.1.4.1.35265.1.21.7.1.1.1.2"));
      Lte8stOntPonStat.put("ReceiveFrames",                 new OID("1.3.6.1.4.1.35265.1.21.7.1.1.1.3"));
      Lte8stOntPonStat.put("ReceiveUnicastFrames",            new OID("1.3.6.1.4.1.35265.1.21.7.1.1.1.4"));
      Lte8stOntPonStat.put("ReceiveMulticastFrames",            new OID("1.3.6.1.4.1.35265.1.21.7.1.1.1.5"));
      Lte8stOntPonStat.put("ReceiveBroadcastFrames",            new OID("1.3.6.1.4.1.35265.1.21.7.1.1.1.6"));
      Lte8stOntPonStat.put("ReceiveUndersizeFrames",            new OID("1.3.6.1.4.1.35265.1.21.7.1.1.1.14"));
      Lte8stOntPonStat.put("ReceiveFCSErrors",                  new OID("1.3.6.1.4.1.35265.1.21.7.1.1.1.15"));
      Lte8stOntPonStat.put("ReceiveCRCErrors",                  new OID("1.3.6.1.4.1.35265.1.21.7.1.1.1.16"));
      Lte8stOntPonStat.put("ReceiveLineCodeErrors",             new OID("1.3.6.1.4.1.35265.1.21.7.1.1.1.17"));
      Lte8stOntPonStat.put("ReceiveDroppedBytes",               new OID("1.3.6.1.4.1.35265.1.21.7.1.1.1.18"));
      Lte8stOntPonStat.put("ReceiveDroppedFrames",              new OID("1.3.6.1.4.1.35265.1.21.7.1.1.1.19"));
      Lte8stOntPonStat.put("TransmitBytes",                   new OID("1.3.6.1.4.1.35265.1.21.7.2.1.1.2"));
      Lte8stOntPonStat.put("TransmitFrames",                  new OID("1.3.6.1.4.1.35265.1.21.7.2.1.1.3"));
      Lte8stOntPonStat.put("TransmitUnicastFrames",             new OID("1.3.6.1.4.1.35265.1.21.7.2.1.1.4"));
      Lte8stOntPonStat.put("TransmitMulticastFrames",             new OID("1.3.6.1.4.1.35265.1.21.7.2.1.1.5"));
      Lte8stOntPonStat.put("TransmitBroadcastFrames",             new OID("1.3.6.1.4.1.35265.1.21.7.2.1.1.6"));
      Lte8stOntPonStat.put("TransmitDroppedBytes",              new OID("1.3.6.1.4.1.35265.1.21.7.2.1.1.14"));
      Lte8stOntPonStat.put("TransmitDroppedFrames",             new OID("1.3.6.1.4.1.35265.1.21.7.2.1.1.15"));

      // The third component after 1.21.7 selects the port: 1 for the PON map, 2 here, 3 in
      // Lte8stOntUni1Stat. TransmitBytes is therefore 7.2.1.1.2, 7.2.2.1.2 and 7.2.3.1.2 across
      // the three maps. The two UNI maps share one key set, but the PON map's set differs (for
      // example FCSErrors only there, LengthErrors only here), so code walking one map's keys
      // cannot assume they exist in another.
      Lte8stOntUni0Stat = new TreeMap<>();
      Lte8stOntUni0Stat.put("ReceiveBytes",                new OID("1.3.6.1.4.1.35265.1.21.7.1.2.1.2"));
      Lte8stOntUni0Stat.put("ReceiveFrames",                new OID("1.3.6.1.4.1.35265.1.21.7.1.2.1.3"));
      Lte8stOntUni0Stat.put("ReceiveUnicastFrames",            new OID("1.3.6.1.4.1.35265.1.21.7.1.2.1.4"));
      Lte8stOntUni0Stat.put("ReceiveMulticastFrames",            new OID("1.3.6.1.4.1.35265.1.21.7.1.2.1.5"));
      Lte8stOntUni0Stat.put("ReceiveBroadcastFrames",            new OID("1.3.6.1.4.1.35265.1.21.7.1.2.1.6"));
      Lte8stOntUni0Stat.put("ReceiveUndersizeFrames",            new OID("1.3.6.1.4.1.35265.1.21.7.1.2.1.14"));
      Lte8stOntUni0Stat.put("ReceiveOversizeFrames",            new OID("1.3.6.1.4.1.35265.1.21.7.1.2.1.15"));
      // Column 19 is put before column 17; TreeMap sorts by key, so this order has no effect.
      Lte8stOntUni0Stat.put("ReceiveCRCErrors",                    new OID("1.3.6.1.4.1.35265.1.21.7.1.2.1.19"));
      Lte8stOntUni0Stat.put("ReceiveLengthErrors",                    new OID("1.3.6.1.4.1.35265.1.21.7.1.2.1.17"));
      Lte8stOntUni0Stat.put("ReceiveAlignmentErrors",            new OID("1.3.6.1.4.1.35265.1.21.7.1.2.1.18"));
      Lte8stOntUni0Stat.put("TransmitBytes",                   new OID("1.3.6.1.4.1.35265.1.21.7.2.2.1.2"));
      Lte8stOntUni0Stat.put("TransmitFrames",                new OID("1.3.6.1.4.1.35265.1.21.7.2.2.1.3"));
      Lte8stOntUni0Stat.put("TransmitUnicastFrames",         new OID("1.3.6.1.4.1.35265.1.21.7.2.2.1.4"));
      Lte8stOntUni0Stat.put("TransmitMulticastFrames",         new OID("1.3.6.1.4.1.35265.1.21.7.2.2.1.5"));
      Lte8stOntUni0Stat.put("TransmitBroadcastFrames",         new OID("1.3.6.1.4.1.35265.1.21.7.2.2.1.6"));
      Lte8stOntUni0Stat.put("TransmitDroppedBytes",            new OID("1.3.6.1.4.1.35265.1.21.7.2.2.1.15"));
      Lte8stOntUni0Stat.put("TransmitDroppedFrames",            new OID("1.3.6.1.4.1.35265.1.21.7.2.2.1.16"));

      Lte8stOntUni1Stat = new TreeMap<>();
      Lte8stOntUni1Stat.put("ReceiveBytes",                new OID("1.3.6.1.4.1.35265.1.21.7.1.3.1.2"));
      Lte8stOntUni1Stat.put("ReceiveFrames",                new OID("1.3.6.1.4.1.35265.1.21.7.1.3.1.3"));
      Lte8stOntUni1Stat.put("ReceiveUnicastFrames",               new OID("1.3.6.1.4.1.35265.1.21.7.1.3.1.4"));
      Lte8stOntUni1Stat.put("ReceiveMulticastFrames",               new OID("1.3.6.1.4.1.35265.1.21.7.1.3.1.5"));
      Lte8stOntUni1Stat.put("ReceiveBroadcastFrames",               new OID("1.3.6.1.4.1.35265.1.21.7.1.3.1.6"));
      Lte8stOntUni1Stat.put("ReceiveUndersizeFrames",               new OID("1.3.6.1.4.1.35265.1.21.7.1.3.1.14"));
      Lte8stOntUni1Stat.put("ReceiveOversizeFrames",               new OID("1.3.6.1.4.1.35265.1.21.7.1.3.1.15"));
      Lte8stOntUni1Stat.put("ReceiveCRCErrors",              new OID("1.3.6.1.4.1.35265.1.21.7.1.3.1.19"));
      Lte8stOntUni1Stat.put("ReceiveLengthErrors",              new OID("1.3.6.1.4.1.35265.1.21.7.1.3.1.17"));
      Lte8stOntUni1Stat.put("ReceiveAlignmentErrors",               new OID("1.3.6.1.4.1.35265.1.21.7.1.3.1.18"));
      Lte8stOntUni1Stat.put("TransmitBytes",            new OID("1.3.6.1.4.1.35265.1.21.7.2.3.1.2"));
      Lte8stOntUni1Stat.put("TransmitFrames",               new OID("1.3.6.1.4.1.35265.1.21.7.2.3.1.3"));
      Lte8stOntUni1Stat.put("TransmitUnicastFrames",            new OID("1.3.6.1.4.1.35265.1.21.7.2.3.1.4"));
      Lte8stOntUni1Stat.put("TransmitMulticastFrames",             new OID("1.3.6.1.4.1.35265.1.21.7.2.3.1.5"));
      Lte8stOntUni1Stat.put("TransmitBroadcastFrames",             new OID("1.3.6.1.4.1.35265.1.21.7.2.3.1.6"));
      Lte8stOntUni1Stat.put("TransmitDroppedBytes",             new OID("1.3.6.1.4.1.35265.1.21.7.2.3.1.15"));
      Lte8stOntUni1Stat.put("TransmitDroppedFrames",               new OID("1.3.6.1.4.1.35265.1.21.7.2.3.1.16"));

      // Each entry is column 2 of a different table, 20.1 through 20.5, and needs a row index
      // appended.
      Lte8stProfiles = new TreeMap<>();
      Lte8stProfiles.put("Shaper", new OID("1.3.6.1.4.1.35265.1.21.20.1.1.2"));
      Lte8stProfiles.put("Port",    new OID("1.3.6.1.4.1.35265.1.21.20.2.1.2"));
      Lte8stProfiles.put("Rules",   new OID("1.3.6.1.4.1.35265.1.21.20.3.1.2"));
      Lte8stProfiles.put("IpMulticast",       new OID("1.3.6.1.4.1.35265.1.21.20.4.1.2"));
      Lte8stProfiles.put("Path",       new OID("1.3.6.1.4.1.35265.1.21.20.5.1.2"));
      
      // Both are scalar instances, read without appending an index.
      Lte8stChangeCounters = new TreeMap<>();
      Lte8stChangeCounters.put("ConfigCounter", new OID("1.3.6.1.4.1.35265.1.21.16.10.0"));
      Lte8stChangeCounters.put("StateCounter",  new OID("1.3.6.1.4.1.35265.1.21.16.11.0"));
      
      // Columns 2 to 4 of the 6.20.1 table.
      Lte8stBriefTreeStatus = new TreeMap<>();
      Lte8stBriefTreeStatus.put("Configured", new OID("1.3.6.1.4.1.35265.1.21.6.20.1.2"));
      Lte8stBriefTreeStatus.put("Active",     new OID("1.3.6.1.4.1.35265.1.21.6.20.1.3"));
      Lte8stBriefTreeStatus.put("Error",      new OID("1.3.6.1.4.1.35265.1.21.6.20.1.4"));
      
      // The three port-state maps have identical keys mapped to columns 3 to 8, under 6.2, 6.3 and
      // 6.4 respectively. A caller can choose the map and reuse the same key strings.
      Lte8stPONState = new TreeMap<>();
      Lte8stPONState.put("Enabled",       new OID("1.3.6.1.4.1.35265.1.21.6.2.1.3"));
      Lte8stPONState.put("Link",          new OID("1.3.6.1.4.1.35265.1.21.6.2.1.4"));
      Lte8stPONState.put("Speed",         new OID("1.3.6.1.4.1.35265.1.21.6.2.1.5"));
      Lte8stPONState.put("Duplex",        new OID("1.3.6.1.4.1.35265.1.21.6.2.1.6"));
      Lte8stPONState.put("FlowControl",   new OID("1.3.6.1.4.1.35265.1.21.6.2.1.7"));
      Lte8stPONState.put("AutoNegotiate", new OID("1.3.6.1.4.1.35265.1.21.6.2.1.8"));
      
      Lte8stUNI0State = new TreeMap<>();
      Lte8stUNI0State.put("Enabled",       new OID("1.3.6.1.4.1.35265.1.21.6.3.1.3"));
      Lte8stUNI0State.put("Link",          new OID("1.3.6.1.4.1.35265.1.21.6.3.1.4"));
      Lte8stUNI0State.put("Speed",         new OID("1.3.6.1.4.1.35265.1.21.6.3.1.5"));
      Lte8stUNI0State.put("Duplex",        new OID("1.3.6.1.4.1.35265.1.21.6.3.1.6"));
      Lte8stUNI0State.put("FlowControl",   new OID("1.3.6.1.4.1.35265.1.21.6.3.1.7"));
      Lte8stUNI0State.put("AutoNegotiate", new OID("1.3.6.1.4.1.35265.1.21.6.3.1.8"));
      
      Lte8stUNI1State = new TreeMap<>();
      Lte8stUNI1State.put("Enabled",       new OID("1.3.6.1.4.1.35265.1.21.6.4.1.3"));
      Lte8stUNI1State.put("Link",          new OID("1.3.6.1.4.1.35265.1.21.6.4.1.4"));
      Lte8stUNI1State.put("Speed",         new OID("1.3.6.1.4.1.35265.1.21.6.4.1.5"));
      Lte8stUNI1State.put("Duplex",        new OID("1.3.6.1.4.1.35265.1.21.6.4.1.6"));
      Lte8stUNI1State.put("FlowControl",   new OID("1.3.6.1.4.1.35265.1.21.6.4.1.7"));
      Lte8stUNI1State.put("AutoNegotiate", new OID("1.3.6.1.4.1.35265.1.21.6.4.1.8"));

      Lte8stPPPoESessions = new TreeMap<>();
      // Keys come from the toString of PPPoEField constants, except RecordID, which is a literal.
      // Lookups must use the same constant's toString to find an entry. If two puts produced equal
      // strings, only the later OID would remain.
      Lte8stPPPoESessions.put(PPPoEField.Channel.toString(),     new OID("1.3.6.1.4.1.35265.1.21.32768.2.2.1.1"));
      Lte8stPPPoESessions.put("RecordID",           new OID("1.3.6.1.4.1.35265.1.21.32768.2.2.1.2"));
      Lte8stPPPoESessions.put(PPPoEField.ONTMac.toString(),     new OID("1.3.6.1.4.1.35265.1.21.32768.2.2.1.3"));
      Lte8stPPPoESessions.put(PPPoEField.ONTPort.toString(),    new OID("1.3.6.1.4.1.35265.1.21.32768.2.2.1.4"));
      Lte8stPPPoESessions.put(PPPoEField.ClientMac.toString(),  new OID("1.3.6.1.4.1.35265.1.21.32768.2.2.1.5"));
      Lte8stPPPoESessions.put(PPPoEField.SessionID.toString(),  new OID("1.3.6.1.4.1.35265.1.21.32768.2.2.1.6"));
      Lte8stPPPoESessions.put(PPPoEField.ServerMac.toString(),  new OID("1.3.6.1.4.1.35265.1.21.32768.2.2.1.7"));
      Lte8stPPPoESessions.put(PPPoEField.LinkMac.toString(),    new OID("1.3.6.1.4.1.35265.1.21.32768.2.2.1.8"));


      // Each group of four repeats one column number across subtrees 2 to 5 for OLT0 to OLT3: 2
      // for MAC, 3 for firmware, 4 for ONT count and 5 for state. StateOLT1 is therefore
      // 1.21.3.1.5.0.
      Lte8stOLTChipsState = new TreeMap<>();
      Lte8stOLTChipsState.put("MacAddressOLT0",   new OID("1.3.6.1.4.1.35265.1.21.2.1.2.0"));
      Lte8stOLTChipsState.put("MacAddressOLT1",   new OID("1.3.6.1.4.1.35265.1.21.3.1.2.0"));
      Lte8stOLTChipsState.put("MacAddressOLT2",   new OID("1.3.6.1.4.1.35265.1.21.4.1.2.0"));
      Lte8stOLTChipsState.put("MacAddressOLT3",   new OID("1.3.6.1.4.1.35265.1.21.5.1.2.0"));

      Lte8stOLTChipsState.put("FirmwareVersionOLT0",   new OID("1.3.6.1.4.1.35265.1.21.2.1.3.0"));
      Lte8stOLTChipsState.put("FirmwareVersionOLT1",   new OID("1.3.6.1.4.1.35265.1.21.3.1.3.0"));
      Lte8stOLTChipsState.put("FirmwareVersionOLT2",   new OID("1.3.6.1.4.1.35265.1.21.4.1.3.0"));
      Lte8stOLTChipsState.put("FirmwareVersionOLT3",   new OID("1.3.6.1.4.1.35265.1.21.5.1.3.0"));

      Lte8stOLTChipsState.put("OntCountOLT0",   new OID("1.3.6.1.4.1.35265.1.21.2.1.4.0"));
      Lte8stOLTChipsState.put("OntCountOLT1",   new OID("1.3.6.1.4.1.35265.1.21.3.1.4.0"));
      Lte8stOLTChipsState.put("OntCountOLT2",   new OID("1.3.6.1.4.1.35265.1.21.4.1.4.0"));
      Lte8stOLTChipsState.put("OntCountOLT3",   new OID("1.3.6.1.4.1.35265.1.21.5.1.4.0"));

      Lte8stOLTChipsState.put("StateOLT0",   new OID("1.3.6.1.4.1.35265.1.21.2.1.5.0"));
      Lte8stOLTChipsState.put("StateOLT1",   new OID("1.3.6.1.4.1.35265.1.21.3.1.5.0"));
      Lte8stOLTChipsState.put("StateOLT2",   new OID("1.3.6.1.4.1.35265.1.21.4.1.5.0"));
      Lte8stOLTChipsState.put("StateOLT3",   new OID("1.3.6.1.4.1.35265.1.21.5.1.5.0"));

      // Channel n maps to 1.21.(2 + n/2).(2 + n%2), then 11.0 for vendor or 12.0 for model.
      // Channel 5 gives 5/2 = 2 and 5%2 = 1, hence 1.21.4.3.11.0, matching SFPVendorChannel5.
      Lte8stSFPData = new TreeMap<>();
      Lte8stSFPData.put("SFPVendorChannel0",      new OID("1.3.6.1.4.1.35265.1.21.2.2.11.0"));
      Lte8stSFPData.put("SFPModelChannel0",       new OID("1.3.6.1.4.1.35265.1.21.2.2.12.0"));
      Lte8stSFPData.put("SFPVendorChannel1",      new OID("1.3.6.1.4.1.35265.1.21.2.3.11.0"));
      Lte8stSFPData.put("SFPModelChannel1",       new OID("1.3.6.1.4.1.35265.1.21.2.3.12.0"));
      Lte8stSFPData.put("SFPVendorChannel2",      new OID("1.3.6.1.4.1.35265.1.21.3.2.11.0"));
      Lte8stSFPData.put("SFPModelChannel2",       new OID("1.3.6.1.4.1.35265.1.21.3.2.12.0"));
      Lte8stSFPData.put("SFPVendorChannel3",      new OID("1.3.6.1.4.1.35265.1.21.3.3.11.0"));
      Lte8stSFPData.put("SFPModelChannel3",       new OID("1.3.6.1.4.1.35265.1.21.3.3.12.0"));
      Lte8stSFPData.put("SFPVendorChannel4",      new OID("1.3.6.1.4.1.35265.1.21.4.2.11.0"));
      Lte8stSFPData.put("SFPModelChannel4",       new OID("1.3.6.1.4.1.35265.1.21.4.2.12.0"));
      Lte8stSFPData.put("SFPVendorChannel5",      new OID("1.3.6.1.4.1.35265.1.21.4.3.11.0"));
      Lte8stSFPData.put("SFPModelChannel5",       new OID("1.3.6.1.4.1.35265.1.21.4.3.12.0"));
      Lte8stSFPData.put("SFPVendorChannel6",      new OID("1.3.6.1.4.1.35265.1.21.5.2.11.0"));
      Lte8stSFPData.put("SFPModelChannel6",       new OID("1.3.6.1.4.1.35265.1.21.5.2.12.0"));
      Lte8stSFPData.put("SFPVendorChannel7",      new OID("1.3.6.1.4.1.35265.1.21.5.3.11.0"));
      Lte8stSFPData.put("SFPModelChannel7",       new OID("1.3.6.1.4.1.35265.1.21.5.3.12.0"));

      // Nothing in this block reads the command OIDs, so the order of their assignments does not
      // matter.
      Lte8stSaveConfig = new OID("1.3.6.1.4.1.35265.1.21.45.0");
      Lte8stReconfigureONT = new OID("1.3.6.1.4.1.35265.1.21.6.1.1.9");
      Lte8stReconfigureONTConfig = new OID("1.3.6.1.4.1.35265.1.21.16.1.1.21");
      Lte8stReconfigureONTByIdTree = new OID("1.3.6.1.4.1.35265.1.21.6.10.1.10");
      Lte8stReconfigureONTByIdTreeConfig = new OID("1.3.6.1.4.1.35265.1.21.16.2.1.21");
      Lte8stMacTablePort = new OID("1.3.6.1.4.1.35265.1.21.25.1.5");
      Lte8stMacTableAddress = new OID("1.3.6.1.4.1.35265.1.21.25.1.6");

      Lte8stRebootTimeout = new OID("1.3.6.1.4.1.35265.1.21.50.0");
      // RereadConfig, both bulk firmware updates, ReconfigureOLT and the PPPoE session table all
      // live under the 1.21.32768 branch.
      Lte8stRereadConfig = new OID("1.3.6.1.4.1.35265.1.21.32768.1.1.0");

      // These are columns .10 and .22, next to the reconfigure columns .9 and .21 of the same two
      // tables, so the same row index selects the same ONT row for both actions.
      Lte8stUpdateONTFirmware = new OID("1.3.6.1.4.1.35265.1.21.6.1.1.10");
      Lte8stUpdateONTFirmwareConfig = new OID("1.3.6.1.4.1.35265.1.21.16.1.1.22");
      Lte8stUpdateONTFirmwareByIdTree = new OID("1.3.6.1.4.1.35265.1.21.6.10.1.11");
      Lte8stUpdateONTFirmwareByIdTreeConfig = new OID("1.3.6.1.4.1.35265.1.21.16.2.1.22");

      // Scalar under the 35265.4 branch, like SerialNumber and ActiveAlarms in Lte8stGeneral.
      Lte8stUpdateMainFirmware = new OID("1.3.6.1.4.1.35265.4.10.3.0");
      Lte8stUpdateOLTFirmware = new OID("1.3.6.1.4.1.35265.1.21.32768.1.4.0");
      Lte8stUpdateAllNTEFirmware = new OID("1.3.6.1.4.1.35265.1.21.32768.1.3.0");

      // Ends in .1.2 with no .0, so it is a column base of the 32768.2.10.1 table and needs a row
      // index appended.
      Lte8stReconfigureOLT = new OID("1.3.6.1.4.1.35265.1.21.32768.2.10.1.2");

      Lte8stConfigMigrateAll = new OID("1.3.6.1.4.1.35265.1.21.41.1.0");
      Lte8stConfigMigratePON = new OID("1.3.6.1.4.1.35265.1.21.41.2.0");

      Lte8stONTIGMPGroupsIP = new OID("1.3.6.1.4.1.35265.1.21.18.1.4");

      Lte8stMngPortSettings = new OID("1.3.6.1.4.1.35265.1.21.1.10.0");

      // Same channel layout as Lte8stSFPData: channel n resolves to 1.21.(2 + n/2).(2 +
      // n%2).col.0, with col 2 here, 20 for ONT count, 11 for SFP vendor and 12 for SFP model.
      // Channel 3 gives 3/2 = 1 and 3%2 = 1, hence 1.21.3.3.2.0.
      Lte8stChannelEnabled = new TreeMap<>();
      Lte8stChannelEnabled.put(0, new OID("1.3.6.1.4.1.35265.1.21.2.2.2.0"));
      Lte8stChannelEnabled.put(1, new OID("1.3.6.1.4.1.35265.1.21.2.3.2.0"));
      Lte8stChannelEnabled.put(2, new OID("1.3.6.1.4.1.35265.1.21.3.2.2.0"));
      Lte8stChannelEnabled.put(3, new OID("1.3.6.1.4.1.35265.1.21.3.3.2.0"));
      Lte8stChannelEnabled.put(4, new OID("1.3.6.1.4.1.35265.1.21.4.2.2.0"));
      Lte8stChannelEnabled.put(5, new OID("1.3.6.1.4.1.35265.1.21.4.3.2.0"));
      Lte8stChannelEnabled.put(6, new OID("1.3.6.1.4.1.35265.1.21.5.2.2.0"));
      Lte8stChannelEnabled.put(7, new OID("1.3.6.1.4.1.35265.1.21.5.3.2.0"));

      Lte8stChannelOntCount = new TreeMap<>();
      Lte8stChannelOntCount.put(0,  new OID("1.3.6.1.4.1.35265.1.21.2.2.20.0"));
      Lte8stChannelOntCount.put(1,  new OID("1.3.6.1.4.1.35265.1.21.2.3.20.0"));
      Lte8stChannelOntCount.put(2,  new OID("1.3.6.1.4.1.35265.1.21.3.2.20.0"));
      Lte8stChannelOntCount.put(3,  new OID("1.3.6.1.4.1.35265.1.21.3.3.20.0"));
      Lte8stChannelOntCount.put(4,  new OID("1.3.6.1.4.1.35265.1.21.4.2.20.0"));
      Lte8stChannelOntCount.put(5,  new OID("1.3.6.1.4.1.35265.1.21.4.3.20.0"));
      Lte8stChannelOntCount.put(6,  new OID("1.3.6.1.4.1.35265.1.21.5.2.20.0"));
      Lte8stChannelOntCount.put(7,  new OID("1.3.6.1.4.1.35265.1.21.5.3.20.0"));

      Lte8stChannelSFPVendor = new TreeMap<>();
      Lte8stChannelSFPVendor.put(0,  new OID("1.3.6.1.4.1.35265.1.21.2.2.11.0"));
      Lte8stChannelSFPVendor.put(1,  new OID("1.3.6.1.4.1.35265.1.21.2.3.11.0"));
      Lte8stChannelSFPVendor.put(2,  new OID("1.3.6.1.4.1.35265.1.21.3.2.11.0"));
      Lte8stChannelSFPVendor.put(3,  new OID("1.3.6.1.4.1.35265.1.21.3.3.11.0"));
      Lte8stChannelSFPVendor.put(4,  new OID("1.3.6.1.4.1.35265.1.21.4.2.11.0"));
      Lte8stChannelSFPVendor.put(5,  new OID("1.3.6.1.4.1.35265.1.21.4.3.11.0"));
      Lte8stChannelSFPVendor.put(6,  new OID("1.3.6.1.4.1.35265.1.21.5.2.11.0"));
      Lte8stChannelSFPVendor.put(7,  new OID("1.3.6.1.4.1.35265.1.21.5.3.11.0"));

      Lte8stChannelSFPModel = new TreeMap<>();
      Lte8stChannelSFPModel.put(0,  new OID("1.3.6.1.4.1.35265.1.21.2.2.12.0"));
      Lte8stChannelSFPModel.put(1,  new OID("1.3.6.1.4.1.35265.1.21.2.3.12.0"));
      Lte8stChannelSFPModel.put(2,  new OID("1.3.6.1.4.1.35265.1.21.3.2.12.0"));
      Lte8stChannelSFPModel.put(3,  new OID("1.3.6.1.4.1.35265.1.21.3.3.12.0"));
      Lte8stChannelSFPModel.put(4,  new OID("1.3.6.1.4.1.35265.1.21.4.2.12.0"));
      Lte8stChannelSFPModel.put(5,  new OID("1.3.6.1.4.1.35265.1.21.4.3.12.0"));
      Lte8stChannelSFPModel.put(6,  new OID("1.3.6.1.4.1.35265.1.21.5.2.12.0"));
      Lte8stChannelSFPModel.put(7,  new OID("1.3.6.1.4.1.35265.1.21.5.3.12.0"));

      // Column .15 of the 6.1.1 table, assigned late; order is irrelevant because nothing in the
      // block reads it.
      Lte8stONTLaserPowerDbm = new OID("1.3.6.1.4.1.35265.1.21.6.1.1.15");

      // --------------- группа oid с индексом `.0` ---------------
      Lte8stOltStateMac = new OID("1.3.6.1.4.1.35265.1.21.2.1.2.0");

      // Set only after every assignment above has completed. If any statement above throws, class
      // initialization fails with ExceptionInInitializerError, inited never becomes true, and
      // later uses of the class raise NoClassDefFoundError.
      inited = true;
   }
}
