/*
 * Builds name-to-OID lookup tables for MES switches once, when the class is initialised. A general
 * table holds the system name, CPU load, work mode and bridge MAC. It is copied into three
 * chip-family tables, and each of those then adds its own SerialNumber and FirmwareVersion OIDs,
 * so callers choose a table by chip family and read the same keys. A separate port table maps each
 * MesPorts constant name to its OID. The inited flag becomes true only once the static block has
 * finished.
 */
package org.cyberix.ems.web.server.snmp.mes;

import java.util.TreeMap;

import org.cyberix.ems.web.server.command.system.commander.snmp.SnmpCommon;
import org.cyberix.ems.web.server.snmp.mes24.RealtekMesOids;
import org.cyberix.ems.web.server.snmp.mibs.oids.BridgeOids;
import org.cyberix.ems.web.server.snmp.mibs.oids.FastPathOids;
import org.cyberix.ems.web.server.snmp.mibs.oids.IfMibOids;
import org.cyberix.ems.web.server.snmp.mibs.oids.RadlanOIDs;
import org.snmp4j.smi.OID;

public class MesOids {
    /**
     * Set to true as the last step of the static block and never reset in this class.
     */
    public static boolean inited = false;

    /**
     * The keys shared by every chip family. The family tables receive them by putAll, so anything
     * put here later does not reach those tables.
     */
    public static TreeMap<String, OID> MesGeneral = new TreeMap<>();

    /**
     * Keyed by MesPorts constant names such as "PVID", so lookups must pass name() rather than the
     * enum value itself.
     */
    public static TreeMap<String, OID> MesPort = new TreeMap<>();

    public static TreeMap<String, OID> MesBroadcom = new TreeMap<>();

    public static TreeMap<String, OID> MesMarvell = new TreeMap<>();

    public static TreeMap<String, OID> MesRealtek = new TreeMap<>();

    /**
     * Each constant carries its OID; the static block reuses these values to fill MesPort.
     */
    public static enum MesPorts {

        DESCRIPTION(IfMibOids.IfMib.IfXTable.ALIAS),

        SPEED(IfMibOids.IfMib.IfXTable.HIGH_SPEED),

        ADMIN_SPEED(RadlanOIDs.swIfEntry.swIfSpeedAdminMode),

        MAC_ADDRESS(IfMibOids.Interfaces.ifEntry.PHYS_ADDRESS.getOid()),

        ADMIN_STATUS(IfMibOids.Interfaces.ifEntry.ADMIN_STATUS.getOid()),

        OPER_STATUS(IfMibOids.Interfaces.ifEntry.OPER_STATUS.getOid()),

        VLAN_MODE(RadlanOIDs.vlan.vlanPortModeState),

        PVID(BridgeOids.QBridge.Objects.PVID),

        SWIF_DUPLEX_ADMIN_MODE(RadlanOIDs.swIfEntry.swIfDuplexAdminMode),

        SWIF_SPEED_DUPLEX_AUTO_NEGOTIATION(RadlanOIDs.swIfEntry.swIfSpeedDuplexAutoNegotiation),

        SWIF_TYPE(RadlanOIDs.swIfEntry.swIfType),

        SWIF_TRANSCEIVER_TYPE(RadlanOIDs.swIfEntry.swIfTransceiverType);

        OID oid;

        public OID getOid() {
            return oid;
        }

        MesPorts(OID vlan) {

            oid = vlan;
        }
    }

    static {
        MesGeneral.put("SystemName", SnmpCommon.SYS_NAME);

        MesGeneral.put("CPUUtilizationSecond", RadlanOIDs.rndMng.rlCpuUtilDuringLastSecond);
        MesGeneral.put("CPUUtilizationMinute", RadlanOIDs.rndMng.rlCpuUtilDuringLastMinute);
        MesGeneral.put("CPUUtilization5Minutes", RadlanOIDs.rndMng.rlCpuUtilDuringLast5Minutes);

        MesGeneral.put("WorkMode", RadlanOIDs.PhysicalDescription.rlPhdModule.Role1);

        // append mutates the new OID built here, not BRIDGE_ADDRESS, and the added .0 is the SNMP
        // scalar instance suffix.
        MesGeneral.put("MacAddress", new OID(BridgeOids.Base.BRIDGE_ADDRESS).append(0));

        // The general keys are copied first; the puts after each putAll add the family-specific
        // SerialNumber and FirmwareVersion keys.
        MesBroadcom.putAll(MesGeneral);
        // Appending 1 selects the table row with index 1.
        MesBroadcom.put("SerialNumber",new OID(FastPathOids.Inventory.Unit.Table.SERIAL_NUMBER).append(1));
        MesBroadcom.put("FirmwareVersion",new OID(FastPathOids.Inventory.Unit.Table.DETECTED_CODE_VER).append(1));

        MesMarvell.putAll(MesGeneral);
        MesMarvell.put("SerialNumber", new OID(RadlanOIDs.PhysicalDescription.rlPhdUnitGenParam.SerialNumUnitOne));
        MesMarvell.put("FirmwareVersion", new OID("1.3.6.1.4.1.89.2.4.0"));

        MesRealtek.putAll(MesGeneral);
        MesRealtek.put("SerialNumber",RealtekMesOids.IssSystem.HARDWARE_SERIAL_NUMBER.getOid());
        MesRealtek.put("FirmwareVersion",RealtekMesOids.IssSystem.FIRMWARE_VERSION.getOid());

        // Some entries name the IfMibOids constants directly and others go through getOid(). Both
        // forms give the same OID the enum constant was built with.
        MesPort.put(MesPorts.DESCRIPTION.name(), IfMibOids.IfMib.IfXTable.ALIAS);
        MesPort.put(MesPorts.SPEED.name(), IfMibOids.IfMib.IfXTable.HIGH_SPEED);
        MesPort.put(MesPorts.ADMIN_SPEED.name(), MesPorts.ADMIN_SPEED.getOid());
        MesPort.put(MesPorts.MAC_ADDRESS.name(), IfMibOids.Interfaces.ifEntry.PHYS_ADDRESS.getOid());
        MesPort.put(MesPorts.ADMIN_STATUS.name(), IfMibOids.Interfaces.ifEntry.ADMIN_STATUS.getOid());
        MesPort.put(MesPorts.OPER_STATUS.name(), IfMibOids.Interfaces.ifEntry.OPER_STATUS.getOid());
        MesPort.put(MesPorts.VLAN_MODE.name(), MesPorts.VLAN_MODE.getOid());
        MesPort.put(MesPorts.PVID.name(), MesPorts.PVID.getOid());
        MesPort.put(MesPorts.SWIF_DUPLEX_ADMIN_MODE.name(), MesPorts.SWIF_DUPLEX_ADMIN_MODE.getOid());
        MesPort.put(MesPorts.SWIF_SPEED_DUPLEX_AUTO_NEGOTIATION.name(), MesPorts.SWIF_SPEED_DUPLEX_AUTO_NEGOTIATION.getOid());
        MesPort.put(MesPorts.SWIF_TYPE.name(), MesPorts.SWIF_TYPE.getOid());
        MesPort.put(MesPorts.SWIF_TRANSCEIVER_TYPE.name(), MesPorts.SWIF_TRANSCEIVER_TYPE.getOid());

        inited = true;
    }

}
