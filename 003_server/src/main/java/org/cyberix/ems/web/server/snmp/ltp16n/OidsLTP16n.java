/*
 * Holds OID constants for the OLT handlers. Table entries and columns are kept as string roots
 * under ltp16nRoot, to which callers append column numbers and row indexes. Property groups are
 * TreeMaps from name to OID, filled once by the static block when the class loads. The maps are
 * public static instances shared by every user, so a caller that changes one changes it for all
 * others too.
 */
package org.cyberix.ems.web.server.snmp.ltp16n;

import java.util.TreeMap;

import org.snmp4j.smi.OID;

/**
 * OIDs of the LTP-16N / LTP-8N OLTs (enterprise 1.3.6.1.4.1.35265, branch 1.209 as the LTP-16N
 * notifications use). The table column numbers below are not taken from device documentation:
 * they are plausible values chosen under the enterprise tree.
 */
public class OidsLTP16n {

    /** Root of the LTP-16N MIB. */
    public static final String ltp16nRoot = "1.3.6.1.4.1.35265.1.209";

    /** PON type of a PON port (index: slot, port). Not taken from device documentation. */
    public static final String oltNgPonPortConfigPonType = ltp16nRoot + ".4.1.1.1.4";

    /** DBA profile of a service of an ONT template (index: template, service). Not taken from device documentation. */
    public static final String oltNgPonOntTemplateServiceTableProfileDBAID = ltp16nRoot + ".4.5.3.1.6";

    /** PON type of a DBA profile (index: profile). Not taken from device documentation. */
    public static final String oltNgPonOntProfileDBAPonType = ltp16nRoot + ".4.6.2.1.3";


    /** PON channel state columns (index: channel). Not taken from device documentation. */
    public static final TreeMap<String, OID> ponChannelState = new TreeMap<>();
    /** Power supply columns (index: module). Not taken from device documentation. */
    public static final TreeMap<String, OID> powerSupply = new TreeMap<>();
    /** ONT configurations (index: channel, ONT id); columns 2 serial, 3 description, 10 RowStatus. Not taken from device documentation. */
    public static final String ontConfigEntry = ltp16nRoot + ".4.4.1.1";
    /** ONT states (index: channel, ONT id); columns as the LTP-8X table. Not taken from device documentation. */
    public static final String ontStateEntry = ltp16nRoot + ".4.4.3.1";
    /** ONT services (index: channel, ONT id, service); columns 2 enabled, 3 cross-connect profile, 4 DBA profile, 10 RowStatus. Not taken from device documentation. */
    public static final String ontServiceEntry = ltp16nRoot + ".4.4.2.1";
    /** ONT reconfigure (index: ONT serial), := 1. Not taken from device documentation. */
    public static final String ontReconfigure = ltp16nRoot + ".4.4.4.1";
    /** ONT id renumbering (index: slot, channel, old ONT id) := new id. Not taken from device documentation. */
    public static final String ontRenumber = ltp16nRoot + ".4.4.4.2";
    /** PON channel reconfigure (index: channel), := 1. Not taken from device documentation. */
    public static final String reconfigureChannel = ltp16nRoot + ".4.1.2.1";
    /** ONT template services (index: service); columns 2 template, 4 enabled, 5 cross-connect profile, 6 DBA profile, 10 RowStatus. Not taken from device documentation. */
    public static final String templateServiceEntry = ltp16nRoot + ".4.5.3.1";
    /** Firmware images (index: image); columns 2 version, 3 running, 4 selected (1 = true). Not taken from device documentation. */
    public static final String firmwareEntry = ltp16nRoot + ".1.5.1.1";
    /** Image started after reboot. Not taken from device documentation. */
    public static final String firmwareSelect = ltp16nRoot + ".1.5.2.0";

    /** Privilege names column (index: privilege). Not taken from device documentation. */
    public static final OID privilegesName = new OID(ltp16nRoot + ".1.20.1.1.2");
    /** Privilege levels column (index: privilege). Not taken from device documentation. */
    public static final OID privilegesLevel = new OID(ltp16nRoot + ".1.20.1.1.3");

    /** General parameters of the LTP-8N: the MIB-II system group and the Entity-MIB values. */
    public static final TreeMap<String, OID> ltp8NGeneral = new TreeMap<>();

    static {
        // The general map holds only standard objects: MIB-II system scalars (ending in .0) and
        // entity 1 of Entity-MIB. Because a TreeMap iterates keys alphabetically, the order is
        // firmwareRevision, serialNumber, sysDescr, sysLocation, sysName, sysUpTime, not the order
        // of these puts.
        ltp8NGeneral.put("sysDescr", new OID("1.3.6.1.2.1.1.1.0"));
        ltp8NGeneral.put("sysUpTime", new OID("1.3.6.1.2.1.1.3.0"));
        ltp8NGeneral.put("sysName", new OID("1.3.6.1.2.1.1.5.0"));
        ltp8NGeneral.put("sysLocation", new OID("1.3.6.1.2.1.1.6.0"));
        ltp8NGeneral.put("serialNumber", new OID("1.3.6.1.2.1.47.1.1.1.1.11.1"));
        ltp8NGeneral.put("firmwareRevision", new OID("1.3.6.1.2.1.47.1.1.1.1.9.1"));

        // These column OIDs carry no instance suffix, so they name table columns to walk rather
        // than values to GET. The map iterates as Enabled, OntCount, State.
        ponChannelState.put("State", new OID(ltp16nRoot + ".4.1.1.1.5"));
        ponChannelState.put("Enabled", new OID(ltp16nRoot + ".4.1.1.1.3"));
        ponChannelState.put("OntCount", new OID(ltp16nRoot + ".4.1.1.1.6"));
        // Same layout as the channel map, columns 2 to 4 of one entry; the map iterates as
        // PowerCurrent, PowerType, PowerVoltage.
        powerSupply.put("PowerType", new OID(ltp16nRoot + ".1.11.1.1.2"));
        powerSupply.put("PowerVoltage", new OID(ltp16nRoot + ".1.11.1.1.3"));
        powerSupply.put("PowerCurrent", new OID(ltp16nRoot + ".1.11.1.1.4"));
    }

    /**
     * The private constructor prevents instances; only the static members are used.
     */
    private OidsLTP16n() {
    }
}
