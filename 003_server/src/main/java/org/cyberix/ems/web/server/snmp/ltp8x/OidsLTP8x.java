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

    static {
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

        Ltp4xGeneral.put("sysDescr", new OID("1.3.6.1.2.1.1.1.0"));
        Ltp4xGeneral.put("sysUpTime", new OID("1.3.6.1.2.1.1.3.0"));
        Ltp4xGeneral.put("sysName", new OID("1.3.6.1.2.1.1.5.0"));
        Ltp4xGeneral.put("sysLocation", new OID("1.3.6.1.2.1.1.6.0"));
        Ltp4xGeneral.put("serialNumber", new OID("1.3.6.1.2.1.47.1.1.1.1.11.1"));
        Ltp4xGeneral.put("firmwareRevision", new OID("1.3.6.1.2.1.47.1.1.1.1.9.1"));
        Ltp4xGeneral.put("temperature1", new OID(ltpRoot + ".1.10.2.0"));
        Ltp4xGeneral.put("fan1Speed", new OID(ltpRoot + ".1.10.5.0"));

        Ltp8xPONchannelState.put("State", new OID(ltpRoot + ".3.1.1.1.5"));
        Ltp8xPONchannelState.put("Enabled", new OID(ltpRoot + ".3.1.1.1.3"));
        Ltp8xPONchannelState.put("OntCount", new OID(ltpRoot + ".3.1.1.1.6"));

        Ltp8xPowerSupply.put("PowerType", new OID(ltpRoot + ".1.11.1.1.2"));
        Ltp8xPowerSupply.put("PowerVoltage", new OID(ltpRoot + ".1.11.1.1.3"));
        Ltp8xPowerSupply.put("PowerCurrent", new OID(ltpRoot + ".1.11.1.1.4"));
    }

    private OidsLTP8x() {
    }
}
