/*
 * Holds OID constants for the OLT handlers. Scalars and table roots are strings under ltpRoot;
 * callers append a column number and a row index to a table root, or use a .0 scalar as it stands.
 * Named property groups are TreeMaps filled once in the static block when the class loads. Because
 * these maps are public static instances, every reader shares them, and a change by one caller is
 * seen by all. A TreeMap iterates its keys alphabetically, so code that walks a map gets values in
 * key order, not insertion order.
 */
package org.cyberix.ems.web.server.snmp.ltp8x;

import java.util.TreeMap;

import org.snmp4j.smi.OID;

/**
 * OIDs of the LTP-8X / LTP-4X OLTs (enterprise 1.3.6.1.4.1.35265, branch 1.22 as the LTP
 * notifications use). The values under the enterprise are not taken from device documentation:
 * they are plausible values chosen under the enterprise tree. The MIB-II and Entity-MIB values are
 * the standard ones.
 */
public class OidsLTP8x {

    /** Root of the LTP MIB. */
    public static final String ltpRoot = "1.3.6.1.4.1.35265.1.22";

    /** General parameters of the LTP-8X. */
    public static final TreeMap<String, OID> Ltp8xGeneral = new TreeMap<>();
    /** General parameters of the LTP-4X. */
    public static final TreeMap<String, OID> Ltp4xGeneral = new TreeMap<>();
    /** PON channel state table columns (index: channel). Not taken from device documentation. */
    public static final TreeMap<String, OID> Ltp8xPONchannelState = new TreeMap<>();
    /** Power supply table columns (index: module). Not taken from device documentation. */
    public static final TreeMap<String, OID> Ltp8xPowerSupply = new TreeMap<>();

    /** Privilege names column (index: privilege). Not taken from device documentation. */
    public static final OID privilegesName = new OID(ltpRoot + ".1.20.1.1.2");
    /** Privilege levels column (index: privilege). Not taken from device documentation. */
    public static final OID privilegesLevel = new OID(ltpRoot + ".1.20.1.1.3");


    // ---- OLT management (not taken from device documentation)

    /** Role of the OLT (active/backup) and its priority. */
    public static final TreeMap<String, OID> roleInfo = new TreeMap<>();
    /** Configuration change counters. */
    public static final TreeMap<String, OID> changeCounters = new TreeMap<>();
    /** ONT firmware auto update flags. */
    public static final TreeMap<String, OID> autoUpdateOntFlags = new TreeMap<>();
    /** External ONT firmware server settings. */
    public static final TreeMap<String, OID> externalFwServer = new TreeMap<>();
    /** Logging (syslog) settings. */
    public static final TreeMap<String, OID> loggingConfig = new TreeMap<>();
    /** NTP settings. */
    public static final TreeMap<String, OID> ntpConfig = new TreeMap<>();

    /** DHCP sessions (index: channel, session); columns 2 ONT id .. 9 lease time. */
    public static final String dhcpSessionEntry = ltpRoot + ".8.4.1.1";
    /** Logging level of the modules (index: module); columns 2 name, 3 level. */
    public static final String loggingModuleEntry = ltpRoot + ".8.6.10.1";
    /** Logging level of the PON ports (index: channel); column 2 level. */
    public static final String loggingPonPortEntry = ltpRoot + ".8.6.11.1";
    /** Logging level of the ONTs (index: channel, ONT id); column 2 level. */
    public static final String loggingOntEntry = ltpRoot + ".8.6.12.1";
    /** PPPoE sessions (index: channel, session); columns 2 serial, 3 client MAC, 4 session id, 5 VLAN, 6 duration. */
    public static final String pppoeSessionEntry = ltpRoot + ".8.7.1.1";
    /** MAC table of an ONT (index: serial, row); columns 2 MAC, 3 VLAN, 4 GEM port. */
    public static final String ontMacEntry = ltpRoot + ".8.7.2.1";
    /** IGMP groups of an ONT (index: serial, row); columns 2 group, 3 VLAN, 4 port. */
    public static final String ontIgmpEntry = ltpRoot + ".8.7.3.1";
    /** SFP of the PON channels (index: channel); columns 2 vendor .. 8 current, 9 PON type. */
    public static final String sfpEntry = ltpRoot + ".8.9.1.1";
    /** Local users (index: user); columns 2 name, 3 password, 4 priority, 10 RowStatus. */
    public static final String userEntry = ltpRoot + ".8.10.1.1";
    /** Actions (write 1). */
    public static final String cfgRollback = ltpRoot + ".8.11.1.0";
    /**
     * Further action scalars in the same .8.11 group as cfgRollback. Each ends in .0, so it is a
     * complete instance that can be used as is in a SET.
     */
    public static final String rebootDevice = ltpRoot + ".8.11.2.0";
    public static final String reconfigureOlt = ltpRoot + ".8.11.3.0";
    public static final String rereadConfig = ltpRoot + ".8.11.4.0";
    public static final String updateChipFw = ltpRoot + ".8.11.5.0";
    public static final String massUpdateOntFw = ltpRoot + ".8.11.6.0";
    /** Reconfiguration of one PON channel (index: channel). */
    public static final String reconfigureChannel = ltpRoot + ".8.11.7";
    /** Firmware update of the OLT: server, file, action. */
    public static final String fwUpdateServer = ltpRoot + ".8.12.1.0";
    /**
     * Together with fwUpdateServer and fwUpdateAction, this forms the .8.12 firmware group, each a
     * .0 scalar.
     */
    public static final String fwUpdateFile = ltpRoot + ".8.12.2.0";
    public static final String fwUpdateAction = ltpRoot + ".8.12.3.0";
    /** Firmware update of an ONT (index: serial). */
    public static final String ontFwUpdate = ltpRoot + ".8.13.1";
    /** ONT configurations (index: channel, ONT id); columns 2 serial, 3 description, 10 RowStatus. */
    public static final String ontConfigEntry = ltpRoot + ".8.14.1.1";
    /** ONT states (index: channel, ONT id); columns 2 serial, 3 state, 4 firmware, 5 hardware, 6 RSSI (0.1 dBm). */
    public static final String ontStateEntry = ltpRoot + ".8.14.2.1";
    /** WAN counters of an ONT (index: serial, counter). */
    public static final String ontWanCounterName = ltpRoot + ".8.15.1.1.2";
    /**
     * Paired with ontWanCounterName: both take the same (serial, counter) index, so a name and a
     * value with equal suffixes belong to the same counter.
     */
    public static final String ontWanCounterValue = ltpRoot + ".8.15.1.1.3";

    static {
        // The standard system and Entity-MIB scalars, plus two temperatures and two fan speeds
        // under ltpRoot .1.10.
        Ltp8xGeneral.put("sysDescr", new OID("1.3.6.1.2.1.1.1.0"));
        Ltp8xGeneral.put("sysUpTime", new OID("1.3.6.1.2.1.1.3.0"));
        Ltp8xGeneral.put("sysName", new OID("1.3.6.1.2.1.1.5.0"));
        Ltp8xGeneral.put("sysLocation", new OID("1.3.6.1.2.1.1.6.0"));
        Ltp8xGeneral.put("serialNumber", new OID("1.3.6.1.2.1.47.1.1.1.1.11.1"));
        Ltp8xGeneral.put("firmwareRevision", new OID("1.3.6.1.2.1.47.1.1.1.1.9.1"));
        Ltp8xGeneral.put("temperature1", new OID(ltpRoot + ".1.10.2.0"));
        Ltp8xGeneral.put("temperature2", new OID(ltpRoot + ".1.10.3.0"));
        Ltp8xGeneral.put("fan1Speed", new OID(ltpRoot + ".1.10.5.0"));
        Ltp8xGeneral.put("fan2Speed", new OID(ltpRoot + ".1.10.6.0"));

        // The same keys as Ltp8xGeneral, minus temperature2 and fan2Speed. The equal OIDs are
        // separate OID objects, not shared instances.
        Ltp4xGeneral.put("sysDescr", new OID("1.3.6.1.2.1.1.1.0"));
        Ltp4xGeneral.put("sysUpTime", new OID("1.3.6.1.2.1.1.3.0"));
        Ltp4xGeneral.put("sysName", new OID("1.3.6.1.2.1.1.5.0"));
        Ltp4xGeneral.put("sysLocation", new OID("1.3.6.1.2.1.1.6.0"));
        Ltp4xGeneral.put("serialNumber", new OID("1.3.6.1.2.1.47.1.1.1.1.11.1"));
        Ltp4xGeneral.put("firmwareRevision", new OID("1.3.6.1.2.1.47.1.1.1.1.9.1"));
        Ltp4xGeneral.put("temperature1", new OID(ltpRoot + ".1.10.2.0"));
        Ltp4xGeneral.put("fan1Speed", new OID(ltpRoot + ".1.10.5.0"));

        // Column OIDs without an instance. The column numbers 3, 5 and 6 are the same as in the
        // OidsLTP16n channel map, but under ltpRoot .3.1.1.1. Iteration order is Enabled,
        // OntCount, State.
        Ltp8xPONchannelState.put("State", new OID(ltpRoot + ".3.1.1.1.5"));
        Ltp8xPONchannelState.put("Enabled", new OID(ltpRoot + ".3.1.1.1.3"));
        Ltp8xPONchannelState.put("OntCount", new OID(ltpRoot + ".3.1.1.1.6"));

        // The same .1.11.1.1 column layout as the OidsLTP16n power supply map, under this class's
        // root.
        Ltp8xPowerSupply.put("PowerType", new OID(ltpRoot + ".1.11.1.1.2"));
        Ltp8xPowerSupply.put("PowerVoltage", new OID(ltpRoot + ".1.11.1.1.3"));
        Ltp8xPowerSupply.put("PowerCurrent", new OID(ltpRoot + ".1.11.1.1.4"));

        // The management scalars are all .0 instances in the .8 group. In alphabetical key order,
        // Priority comes before Role.
        roleInfo.put("Role", new OID(ltpRoot + ".8.1.1.0"));
        roleInfo.put("Priority", new OID(ltpRoot + ".8.1.2.0"));
        // Here the alphabetical order matches the insertion order: ConfigChanges,
        // OntConfigChanges, ProfileChanges.
        changeCounters.put("ConfigChanges", new OID(ltpRoot + ".8.2.1.0"));
        changeCounters.put("OntConfigChanges", new OID(ltpRoot + ".8.2.2.0"));
        changeCounters.put("ProfileChanges", new OID(ltpRoot + ".8.2.3.0"));
        autoUpdateOntFlags.put("AutoUpdateEnabled", new OID(ltpRoot + ".8.3.1.0"));
        autoUpdateOntFlags.put("AutoUpdateOnConnect", new OID(ltpRoot + ".8.3.2.0"));
        // This map iterates as Address, Enabled, Path, Port, not in the .8.5.1 to .8.5.4 numbering
        // order.
        externalFwServer.put("Enabled", new OID(ltpRoot + ".8.5.1.0"));
        externalFwServer.put("Address", new OID(ltpRoot + ".8.5.2.0"));
        externalFwServer.put("Port", new OID(ltpRoot + ".8.5.3.0"));
        externalFwServer.put("Path", new OID(ltpRoot + ".8.5.4.0"));
        // This map iterates as LogLevel, SyslogEnabled, SyslogPort, SyslogServer, which differs
        // from the OID order.
        loggingConfig.put("SyslogEnabled", new OID(ltpRoot + ".8.6.1.0"));
        loggingConfig.put("SyslogServer", new OID(ltpRoot + ".8.6.2.0"));
        loggingConfig.put("SyslogPort", new OID(ltpRoot + ".8.6.3.0"));
        loggingConfig.put("LogLevel", new OID(ltpRoot + ".8.6.4.0"));
        // The NTP scalars sit under .8.16, apart from the other settings groups; the map iterates
        // as Enabled, Interval, Server, TimeZone.
        ntpConfig.put("Enabled", new OID(ltpRoot + ".8.16.1.0"));
        ntpConfig.put("Server", new OID(ltpRoot + ".8.16.2.0"));
        ntpConfig.put("Interval", new OID(ltpRoot + ".8.16.3.0"));
        ntpConfig.put("TimeZone", new OID(ltpRoot + ".8.16.4.0"));
    }

    /**
     * The private constructor prevents instances; only the static members are used.
     */
    private OidsLTP8x() {
    }
}
