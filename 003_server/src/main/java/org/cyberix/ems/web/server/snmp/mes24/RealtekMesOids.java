/*
 * Collects SNMP object identifiers and integer codes for one switch family in a single class
 * marked deprecated. It holds public static maps, scalar OID constants, and two enums. IssSystem
 * builds each OID on request by appending its sub-identifiers to the issSystem prefix. Mes24Ports
 * holds fixed OIDs for per-port columns. MES_PORT indexes those port OIDs by enum constant name.
 * Static fields and static blocks run in the order they appear, so each map is filled as soon as
 * the class loads.
 */
package org.cyberix.ems.web.server.snmp.mes24;

import java.util.TreeMap;

import org.cyberix.ems.web.server.snmp.mibs.oids.BridgeOids;
import org.cyberix.ems.web.server.snmp.mibs.oids.CyberixOids;
import org.snmp4j.smi.OID;

/**
 * Класс для объединения oid realtek mes
 */
@Deprecated
public class RealtekMesOids {

    /**
     * Public, mutable map from object name to OID; the static block that follows fills it with a
     * single entry.
     */
    public static TreeMap<String, OID> system = new TreeMap<>();

    static {
        system.put("sysDescr", new OID("1.3.6.1.2.1.1.1.0"));
    }
    public static TreeMap<String, OID> sysUpTime = new TreeMap<>();

    static {
        sysUpTime.put("sysUpTimeInstance", new OID("1.3.6.1.2.1.1.3.0"));
    }
    /**
     * The integer constants spread through this class are bare codes placed beside the OIDs they
     * are named after; the class holds no logic that ties a code to an OID.
     */
    public static final int STARTUP_CONFIG = 4;
    public static final OID ISS_CONFIG_TO_RUNNING_CONFIG_STATUS =
            new OID("1.3.6.1.4.1.2076.81.19.8.0");
    public static final OID ISS_CONFIG_RESTORE_STATUS =
            new OID("1.3.6.1.4.1.2076.81.1.19");

    public static final int TFTP = 1;
    public static final OID ISS_RUN_CONFIG_FILE_TRANSFER_MODE =
            new OID("1.3.6.1.4.1.2076.81.19.1.0");

    public static final OID ISS_RUN_CONFIG_IP_ADDR_TYPE =
            new OID("1.3.6.1.4.1.2076.81.19.2.0");
    public static final  int IPV4 = 1;

    public static final OID ISS_RUN_CONFIG_IP_ADDR =
            new OID("1.3.6.1.4.1.2076.81.19.3.0");
    public static final OID ISS_RUN_CONFIG_FILE_NAME =
            new OID("1.3.6.1.4.1.2076.81.19.6.0");
    public static final OID ISS_APPLY_CONFIG_TO_RUNNING_CONFIG =
            new OID("1.3.6.1.4.1.2076.81.19.7.0");
    public static final OID ISS_INITIATE_RUNNING_CONFIG =
            new OID("1.3.6.1.4.1.2076.81.19.9.0");

    /**
     * Outcome codes 1 to 4, so a status value read from a device can be compared with these names.
     */
    public static final int IN_PROGRESS = 1;
    public static final int SUCCESSFUL = 2;
    public static final int FAILED = 3;
    public static final int NOT_INITIATED = 4;

    public static final int FIRMWARE = 1;

    /**
     * A plain string rather than an OID, so IssSystem.getOid can build a new OID from it on every
     * call.
     */
    public static final String issSystem = "1.3.6.1.4.1.2076.81.1";

    /**
     * Each constant lists the sub-identifiers to append to issSystem, so HARDWARE_VERSION(2, 0)
     * gives 1.3.6.1.4.1.2076.81.1.2.0. SWITCH_CURRENT_TEMPERATURE passes only 66, so its OID has
     * no trailing .0 and equals CURRENT_TEMP.
     */
    public enum IssSystem {
        HARDWARE_VERSION(2, 0),
        FIRMWARE_VERSION(3, 0),
        HARDWARE_SERIAL_NUMBER(120, 0),
        SWITCH_CURRENT_TEMPERATURE(66),
        DOWNLOAD_STATUS(28, 0),
        INITIATE_DL_IMAGE(22, 0),
        DL_IMAGE_NAME(21, 0),
        DL_IMAGE_TYPE(121, 0),
        DL_IMAGE_FROM_IPVX(84, 0),
        DOWNLOAD_TRANSFER_MODE(55, 0),
        CONFIG_SAVE_STATUS(14, 0),
        INITIATE_CONFIG_SAVE(13, 0),
        CONFIG_SAVE_OPTION(10, 0),
        RESTART(9, 0),
        MAC(32, 0);


        int[] oidNumber;

        /**
         * The varargs array is stored as passed.
         */
        IssSystem(int... oidNumber) {
            this.oidNumber = oidNumber;
        }

        /**
         * Returns a new OID on every call, so a caller that appends an index to the result leaves
         * the constant unchanged.
         */
        public OID getOid() {
            OID oid = new OID(issSystem);

            for (int i : getOidNumber()) {
                oid.append(i);
            }

            return oid;
        }

        public int[] getOidNumber() {
            return oidNumber;
        }
    }

    /**
     * Holds OIDs for per-port columns, with no instance suffix. Unlike IssSystem.getOid, getOid
     * here returns the stored instance itself, so any change made to the returned OID is seen by
     * every later caller.
     */
    public enum Mes24Ports {
        DESCRIPTION(new OID("1.3.6.1.2.1.31.1.1.1.18")),
        SPEED(new OID("1.3.6.1.2.1.31.1.1.1.15")),
        ADMIN_SPEED(new OID("1.3.6.1.4.1.2076.81.2.2.1.4")),
        MAC_ADDRESS(new OID("1.3.6.1.2.1.2.2.1.6")),
        ADMIN_STATUS(new OID("1.3.6.1.2.1.2.2.1.7")),
        OPER_STATUS(new OID("1.3.6.1.2.1.2.2.1.8")),
        VLAN_MODE(new OID("1.3.6.1.4.1.2076.65.1.10.1.2")),
        /**
         * PVID and SWIF_TRANSCEIVER_TYPE reuse OID objects defined in other constant classes, so
         * they share those instances.
         */
        PVID(BridgeOids.QBridge.Objects.PVID),
        SWIF_DUPLEX_ADMIN_MODE(new OID("1.3.6.1.4.1.2076.81.2.2.1.3")),
        SWIF_SPEED_DUPLEX_AUTO_NEGOTIATION(new OID("1.3.6.1.4.1.2076.81.2.2.1.2")),
        SWIF_TRANSCEIVER_TYPE(CyberixOids.Hardware.MesIss.Interfaces.PORT_CTRL_OPER_COMBO_MODE),
        SWIF_TYPE(new OID("1.3.6.1.4.1.35265.1.139.4.1.2.1.1.6"));

        OID oid;

        public OID getOid() {
            return oid;
        }

        private Mes24Ports(OID oid) {
            this.oid = oid;
        }
    }

    /**
     * Battery status and level columns, kept as table columns without an instance suffix.
     */
    public static final OID ELT_MES_ISS_BATTERY_STATUS =
            new OID("1.3.6.1.4.1.35265.1.139.12.1.3.1.1.2");
    public static final OID ELT_MES_ISS_BATTERY_LEVEL =
            new OID("1.3.6.1.4.1.35265.1.139.12.1.3.1.1.3");

    /**
     * Fan table columns. The index column is listed separately from status, and the two speed
     * columns sit under a different enterprise prefix.
     */
    public static final OID ISS_SWITCH_FAN_STATUS =
            new OID("1.3.6.1.4.1.2076.81.13.1.1.2");
    public static final OID ISS_SWITCH_FAN_INDEX =
            new OID("1.3.6.1.4.1.2076.81.13.1.1.1");
    public static final OID ELT_MES_ISS_ENV_FAN_SPEED =
            new OID("1.3.6.1.4.1.35265.1.139.12.1.5.1.1.1");
    public static final OID ELT_MES_ISS_ENV_FAN_SPEED_LEVEL =
            new OID("1.3.6.1.4.1.35265.1.139.12.1.5.1.1.2");

    public final static int ACTIVE = 1;

    /**
     * Spanning-tree identifiers come in two groups, RST and MST, each with an old-root object and
     * a pair of columns for a port's new and old role.
     */
    public static final OID RST_BRIDGE_OLD_ROOT =
            new OID("1.3.6.1.4.1.2076.79.1.11");
    public static final OID RST_PORT_NEW_ROLE_TYPE =
            new OID("1.3.6.1.4.1.2076.79.2.4.1.5");
    public static final OID RST_PORT_OLD_ROLE_TYPE =
            new OID("1.3.6.1.4.1.2076.79.2.4.1.6");

    public static final OID MST_BRIDGE_MAC =
            new OID("1.3.6.1.4.1.2076.80.1.6");
    public static final OID MST_BRIDGE_NEW_ROOT =
            new OID("1.3.6.1.4.1.2076.80.1.38.1.2");
    public static final OID MST_BRIDGE_OLD_ROOT =
            new OID("1.3.6.1.4.1.2076.80.1.38.1.12");
    public static final OID MST_PORT_NEW_ROLE_TYPE =
            new OID("1.3.6.1.4.1.2076.80.2.5.1.1");
    public static final OID MST_PORT_OLD_ROLE_TYPE =
            new OID("1.3.6.1.4.1.2076.80.2.5.1.2");

    /**
     * These three have no instance suffix. TEMPERATURE and the load and usage entries below end in
     * .0 and name single scalar values, with a threshold OID next to each reading.
     */
    public static final OID MIN_THRESHOLD_TEMP = new OID("1.3.6.1.4.1.2076.81.1.64");
    public static final OID MAX_THRESHOLD_TEMP = new OID("1.3.6.1.4.1.2076.81.1.65");
    public static final OID CURRENT_TEMP = new OID("1.3.6.1.4.1.2076.81.1.66");
    public static final OID TEMPERATURE =
            new OID("1.3.6.1.4.1.2076.81.1.66.0");
    public static final OID CPU_LOAD_THRESHOLD =
            new OID("1.3.6.1.4.1.2076.81.1.67.0");
    public static final  OID CPU_LOAD =
            new OID("1.3.6.1.4.1.2076.81.1.68.0");
    public static final  OID RAM_USAGE_THRESHOLD =
            new OID("1.3.6.1.4.1.2076.81.1.72.0");
    public static final OID RAM_USAGE =
            new OID("1.3.6.1.4.1.2076.81.1.73.0");
    public static final OID FLASH_USAGE_THRESHOLD =
            new OID("1.3.6.1.4.1.2076.81.1.74.0");
    public static final  OID FLASH_USAGE =
            new OID("1.3.6.1.4.1.2076.81.1.75.0");

    //Settings
    public static final OID ELT_MES_ISS_PORT_CTRL_ADMIN_COMBO_MODE =
            new OID("1.3.6.1.4.1.35265.1.139.4.1.2.1.1.1");
    /**
     * Port mode codes 1 and 3 are defined here; no constant with the value 2 appears.
     */
    public static final int ACCESS_PORT = 1;
    public static final int GENERAL_PORT = 3;

    /**
     * A TreeMap, so iteration follows the alphabetical order of the enum names and not the enum's
     * declaration order; the block below adds all twelve Mes24Ports constants.
     */
    public static final TreeMap<String, OID> MES_PORT = new TreeMap<>();

    static {
        // This entry builds a new OID with the same digits as Mes24Ports.VLAN_MODE, so it is equal
        // to the enum's OID but a separate object. Every other entry shares the enum's own
        // instance.
        MES_PORT.put(Mes24Ports.VLAN_MODE.name(), new OID("1.3.6.1.4.1.2076.65.1.10.1.2"));
        MES_PORT.put(Mes24Ports.SWIF_TRANSCEIVER_TYPE.name(), Mes24Ports.SWIF_TRANSCEIVER_TYPE.getOid());
        MES_PORT.put(Mes24Ports.PVID.name(), Mes24Ports.PVID.getOid());
        MES_PORT.put(Mes24Ports.DESCRIPTION.name(), Mes24Ports.DESCRIPTION.getOid());
        MES_PORT.put(Mes24Ports.ADMIN_STATUS.name(), Mes24Ports.ADMIN_STATUS.getOid());
        MES_PORT.put(Mes24Ports.OPER_STATUS.name(), Mes24Ports.OPER_STATUS.getOid());
        MES_PORT.put(Mes24Ports.ADMIN_SPEED.name(), Mes24Ports.ADMIN_SPEED.getOid());
        MES_PORT.put(Mes24Ports.SPEED.name(), Mes24Ports.SPEED.getOid());
        MES_PORT.put(Mes24Ports.MAC_ADDRESS.name(), Mes24Ports.MAC_ADDRESS.getOid());
        MES_PORT.put(Mes24Ports.SWIF_DUPLEX_ADMIN_MODE.name(), Mes24Ports.SWIF_DUPLEX_ADMIN_MODE.getOid());
        MES_PORT.put(Mes24Ports.SWIF_SPEED_DUPLEX_AUTO_NEGOTIATION.name(), Mes24Ports.SWIF_SPEED_DUPLEX_AUTO_NEGOTIATION.getOid());
        MES_PORT.put(Mes24Ports.SWIF_TYPE.name(), Mes24Ports.SWIF_TYPE.getOid());
    }


}
