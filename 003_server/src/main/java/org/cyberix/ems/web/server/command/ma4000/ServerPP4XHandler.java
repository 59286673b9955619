/*
 * Sets up the server-side handler of the PP4X switch of a shelf. The constructor creates the
 * object manager and the SNMP handlers, then fills the action table read back through
 * getCommanders. Each commander is built once and registered under all of its action names through
 * put, so those names share one instance. Commanders for the switch get the SnmpPP4X handler and
 * those for the GPON slots a single shared SnmpPlc8Handler; a few get both or neither.
 * isHandleAction answers from the same table, and new tree objects are MA4000Obj shelves.
 */
package org.cyberix.ems.web.server.command.ma4000;

import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.PonAction;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Action;
import org.cyberix.ems.web.common.vlan.VlanAction;
import org.cyberix.ems.web.server.command.commander.IfMibCommander;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.command.Ma4000SmoothFirmwareUpdateCommander;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.ma4000.commander.CommonPp4xCommander;
import org.cyberix.ems.web.server.command.ma4000.commander.DropPortCountersCommander;
import org.cyberix.ems.web.server.command.ma4000.commander.GetUnitCommander;
import org.cyberix.ems.web.server.command.ma4000.commander.GetUplinkPortCommander;
import org.cyberix.ems.web.server.command.ma4000.commander.IfUtilizCommander;
import org.cyberix.ems.web.server.command.ma4000.commander.Ma4000GetPropsCommander;
import org.cyberix.ems.web.server.command.ma4000.commander.Pp4xIGMPCommander;
import org.cyberix.ems.web.server.command.ma4000.commander.Pp4xLinkAggregationCommander;
import org.cyberix.ems.web.server.command.ma4000.commander.Pp4xNewUserCommander;
import org.cyberix.ems.web.server.command.ma4000.commander.Pp4xRolePriorityCommander;
import org.cyberix.ems.web.server.command.ma4000.commander.Pp4xSlotFwCommander;
import org.cyberix.ems.web.server.command.ma4000.commander.Pp4xUserCommander;
import org.cyberix.ems.web.server.command.ma4000.commander.Pp4xVlanCommander;
import org.cyberix.ems.web.server.command.ma4000.commander.RebootPlcCommander;
import org.cyberix.ems.web.server.command.ma4000.commander.SelectActiveFirmwareCommander;
import org.cyberix.ems.web.server.command.ma4000.commander.SetDefaultFirmwareCommander;
import org.cyberix.ems.web.server.command.ma4000.commander.SetShelfConfigCommander;
import org.cyberix.ems.web.server.command.ma4000.commander.SnmpPP4X;
import org.cyberix.ems.web.server.command.pon.gpon.commander.GponAbstractStatisticsCommander;
import org.cyberix.ems.web.server.command.pon.gpon.commander.GponAutocommitCommander;
import org.cyberix.ems.web.server.command.pon.gpon.commander.Ma4000AccessListCommander;
import org.cyberix.ems.web.server.command.pon.gpon.commander.Ma4000EthPortsConfigCommander;
import org.cyberix.ems.web.server.command.pon.gpon.commander.Ma4000MulticastGroupsCommander;
import org.cyberix.ems.web.server.command.pon.gpon.commander.Ma4000QosCommander;
import org.cyberix.ems.web.server.command.pon.gpon.commander.OltMulticastStatsCommander;
import org.cyberix.ems.web.server.command.pon.gpon.commander.PlcAccessControlCommander;
import org.cyberix.ems.web.server.command.pon.gpon.commander.UpdateSchedulerCommander;
import org.cyberix.ems.web.server.command.pon.plc8.commander.SnmpPlc8Handler;
import org.cyberix.ems.web.common.module.pon.gpon.GPonAction;
import org.cyberix.ems.web.server.module.pon.gpon.command.GponONTAutoIDGroupCommander;
import org.cyberix.ems.web.server.module.pon.ma4000.command.Ma4000LicenseInfoCommander;
import org.cyberix.ems.web.server.module.pon.ma4000.command.Ma4000MLDCommander;
import org.cyberix.ems.web.server.module.pon.ma4000.command.Ma4000ONTAutoIDCommander;
import org.cyberix.ems.web.server.module.pon.ma4000.command.Ma4000TerminalVLANsCommander;
import org.cyberix.ems.web.server.module.pon.ma4000.command.SetNtpDataCommander;

/**
 * Object handler of the PP4X switch of the MA4000 shelf (base of ServerMa4000Handler). Registers
 * the PP4X/MA4000 commanders under their action names; the GPON commanders of the shelf work
 * through the PLC8 slot handler.
 */
public class ServerPP4XHandler extends ObjectHandler<ServerPP4XManager, SnmpPP4X> {

    /**
     * Passes the handler name "ServerPP4X" to the base; the start and finish of the setup are
     * logged to the SNMP log.
     */
    public ServerPP4XHandler() throws CyberixException {
        super("ServerPP4X");
        LogWriter.snmp.debug("Start");

        // The manager and the SNMP handler are set before any commander is registered.
        setObjectManager(new ServerPP4XManager());
        SnmpPP4X snmp = new SnmpPP4X();
        setSnmpHandler(snmp);
        // The PLC8 handler is not set as this object's SNMP handler; it reaches only the
        // commanders it is passed to below.
        SnmpPlc8Handler plc8 = new SnmpPlc8Handler();

        // Shelf: configuration, stack, firmware
        Commander common = new CommonPp4xCommander(snmp, plc8);
        // Action keys are mixed: enum names through name() and plain strings where no constant is
        // used. A request must name the key exactly, since lookup is by map key.
        put(common, PonAction.COMMIT_CHANGES.name(), MA4000Action.COMMIT_GLOBAL.name(),
                PonAction.GET_FIRMWARE_LIST_PP4X.name(), MA4000Action.GET_MA4000_STACK.name(),
                MA4000Action.SET_MA4000_STACK.name(), MA4000Action.GET_SHELF_CONFIG_LIST.name(),
                MA4000Action.GET_SHELF_MP_DEFAULT_FW.name(), MA4000Action.SAVE_TO_FLASH.name(),
                "GET_PON_CHANNEL_ADDRESS", "GET_UNIT1", "GET_UNIT2", "MASTER_CHANGE");
        put(new Ma4000GetPropsCommander(snmp), PonAction.GET_GENERAL.name(), PonAction.GET_MA4000_POWER.name());
        // The smooth update and its container variant share one commander.
        put(new Ma4000SmoothFirmwareUpdateCommander(snmp), MA4000Action.UPDATE_FIRMWARE_SMOOTH.name(),
                MA4000Action.UPDATE_FIRMWARE_SMOOTH_CONTAINER.name());
        // The three steps of switching the PP4X firmware (select, reboot, confirm) go to the same
        // commander instance.
        put(new SelectActiveFirmwareCommander(snmp), "SELECT_ACTIVE_FIRMWARE_PP4X", "REBOOT_PP4X_SELECTED",
                "CONFIRM_PP4X_SELECTED");
        // Listing, deleting, deleting unused and editing the default slot firmware share one
        // commander.
        put(new Pp4xSlotFwCommander(snmp), MA4000Action.GET_SLOT_FW_LIST.name(), MA4000Action.DELETE_SLOT_FW.name(),
                MA4000Action.DELETE_UNUSED_SLOT_FW.name(), MA4000Action.EDIT_DEFAULT_SLOT_FW.name());
        put(new RebootPlcCommander(snmp), "REBOOT_PLC_SELECTED");
        // No caller names these four actions; the names follow the commanders.
        put(new SetDefaultFirmwareCommander(snmp), "SET_DEFAULT_FIRMWARE");
        put(new SetShelfConfigCommander(snmp), "SET_SHELF_CONFIG");
        put(new DropPortCountersCommander(snmp), "DROP_PORT_COUNTERS");
        put(new GetUnitCommander(snmp), "GET_UNIT");
        // The uplink port query is keyed by its PonAction enum name, unlike the four string-named
        // actions above.
        put(new GetUplinkPortCommander(snmp), PonAction.GET_UPLINK_PORT.name());

        // Switch: ports, VLAN, LACP, IGMP/MLD, utilization
        put(new IfUtilizCommander(snmp), MA4000Action.GET_IF_UTILIZ_TABLE.name());
        put(new Pp4xVlanCommander(snmp), VlanAction.GET_VLAN_LIST.name(), VlanAction.GET_VLAN.name(),
                VlanAction.ADD_VLAN.name(), VlanAction.SET_VLAN.name(), VlanAction.DELETE_VLAN.name());
        put(new Pp4xLinkAggregationCommander(snmp), "GET_LACP_CONFIG", "SET_LACP_CONFIG", "GET_LACP_STATE",
                "GET_TRUNK_MEMBERSHIP_CONFIG", "SET_TRUNK_MEMBERSHIP_CONFIG");
        // LACP interface and port status, as well as the front and slot port states, are served
        // through the generic IfMibCommander with the PP4X handler.
        put(new IfMibCommander(snmp), "GET_LACP_IFACES", "GET_LACP_PORT_STATUS", "SET_LACP_PORT_STATUS",
                "GET_PP4X_LACP_PORTS_STATUS", "GET_SLOT_PORT_STATUS", "GET_PP4X_FRONT_PORTS_STATUS");
        put(new Pp4xIGMPCommander(snmp), MA4000Action.GET_IGMP_SNOOPING.name(), MA4000Action.SET_IGMP_SNOOPING.name(),
                MA4000Action.GET_IGMP_REPORT_RANGES.name(), MA4000Action.GET_IGMP_REPORT_RANGES_GPON_GLOBAL.name(),
                MA4000Action.SET_IGMP_REPORT_RANGE.name(), MA4000Action.SET_IGMP_REPORT_RANGE_GPON_GLOBAL.name(),
                MA4000Action.ADD_IGMP_REPORT_RANGE.name(), MA4000Action.ADD_IGMP_REPORT_RANGE_GPON_GLOBAL.name(),
                MA4000Action.DELETE_IGMP_REPORT_RANGE.name(), MA4000Action.DELETE_IGMP_REPORT_RANGE_GPON_GLOBAL.name());
        // These GPON-package commanders are built without an SNMP handler.
        put(new Ma4000AccessListCommander(), "GET_ACCESS_LIST", "ADD_ACCESS_ENTRY", "EDIT_ACCESS_ENTRY",
                "DELETE_ACCESS_ENTRY", "GET_ACCESS_LIST_GLOBAL", "SET_ACCESS_LIST_GLOBAL");
        put(new Ma4000EthPortsConfigCommander(), "GET_PP4_PORTS_CONFIG", "EDIT_PP4_PORT_CONFIG");
        put(new Ma4000MulticastGroupsCommander(), "GET_PP4_MULTICAST");
        put(new Ma4000QosCommander(), "GET_QOS_PP4X", "SET_QOS_PP4X", "GET_QOS_PLC", "SET_QOS_PLC");

        // Users and privileges of the shelf
        put(new Pp4xUserCommander(snmp), "ADD_USER", "DELETE_USER", "GET_USER_PARAMS", "SET_USER_PARAMS",
                "CHANGE_USER_PASSWORD");
        // Users added in the newer form get their own commander, separate from the plain user
        // actions above.
        put(new Pp4xNewUserCommander(snmp), "ADD_NEW_USER", "GET_NEW_USER_PARAMS", "SET_NEW_USER_PARAMS");
        put(new Pp4xRolePriorityCommander(snmp), "ACQUIRE_ROLE_INFO", "GET_PRIVILEGES", "SET_PRIVILEGES");

        // GPON functions of the PLC8 slots
        put(new PlcAccessControlCommander(plc8), "GET_ACCESS_CONTROL_GLOBAL", "SET_ACCESS_CONTROL_GLOBAL",
                "GET_ACCESS_CONTROL_LISTS", "ADD_ACCESS_CONTROL_LIST", "EDIT_ACCESS_CONTROL_LIST",
                "DELETE_ACCESS_CONTROL_LIST", "GET_ACCESS_CONTROL_RULES", "EDIT_ACCESS_CONTROL_RULE",
                "DELETE_ACCESS_CONTROL_RULE", "GET_ACCESS_CONTROL_PORTS", "SET_ACCESS_CONTROL_PORTS");
        // Multicast statistics of both OLT and ONTs are read through the PLC8 handler.
        put(new OltMulticastStatsCommander(plc8), "GET_OLT_MULTICAST_STATS", "GET_ONT_MULTICAST_STATS");
        // Two separate autocommit commanders: AUTOCOMMIT_IF_NEEDED runs through the PLC8 handler
        // and AUTOCOMMIT_ALL through the PP4X handler. These keys come from toString, not name().
        put(new GponAutocommitCommander(plc8), SystemAction.AUTOCOMMIT_IF_NEEDED.toString());
        put(new GponAutocommitCommander(snmp), SystemAction.AUTOCOMMIT_ALL.toString());
        // The abstract ONT statistics and update scheduler commanders take no handler.
        put(new GponAbstractStatisticsCommander(), PonAction.GET_ABSTRACT_ONT_STATISTICS.name());
        put(new UpdateSchedulerCommander(), PonAction.GET_Updatescheduler.name(), PonAction.ADD_Updatescheduler.name(),
                PonAction.REMOVE_Updatescheduler.name());

        // Shelf GPON functions: licence, MLD ranges, ONT auto-identification, terminal VLANs, NTP
        put(new Ma4000LicenseInfoCommander(snmp), GPonAction.GET_LICENSE_INFO.name());
        put(new Ma4000MLDCommander(snmp), MA4000Action.GET_MLD_REPORT_RANGES.name(),
                MA4000Action.GET_MLD_REPORT_RANGES_GPON_GLOBAL.name(), MA4000Action.ADD_MLD_REPORT_RANGE.name(),
                MA4000Action.ADD_MLD_REPORT_RANGE_GPON_GLOBAL.name(), MA4000Action.DELETE_MLD_REPORT_RANGE.name(),
                MA4000Action.DELETE_MLD_REPORT_RANGE_GPON_GLOBAL.name());
        // Single ONT auto-identification gets both the PLC8 and the PP4X handler, while the mass
        // variant gets only the PP4X handler.
        put(new Ma4000ONTAutoIDCommander(plc8, snmp), "GPON_ONT_AUTOID");
        put(new GponONTAutoIDGroupCommander(snmp), "GPON_ONT_MASS_AUTOID");
        put(new Ma4000TerminalVLANsCommander(snmp), "GET_TERMINAL_VLANS", "GET_TERMINAL_VLAN", "EDIT_TERMINAL_VLAN",
                "ADD_TERMINAL_VLAN", "DEL_TERMINAL_VLAN");
        put(new SetNtpDataCommander(snmp), "SET_NTP_DATA");

        // Reached only when every commander above was built without throwing.
        LogWriter.snmp.debug("Finish");
    }

    /** The shelf object (a PP4X switch exists only as part of an MA4000 shelf). */
    @Override
    public TreeObj createNewObject() throws CyberixException {
        // Every new tree object of this handler is an MA4000Obj.
        return new MA4000Obj();
    }

    /** Actions served for the device: those with a registered commander. */
    @Override
    public boolean isHandleAction(String action, SnmpObj snmpObj) {
        // A null action or object is never handled. Otherwise the answer depends only on the
        // registered action names, not on the device.
        return action != null && snmpObj != null && getCommanders().containsKey(action);
    }

    /**
     * Registers one commander under each name given; an empty name list registers nothing.
     */
    private void put(Commander commander, String... actions) {
        for (String action : actions) {
            putCommander(action, commander);
        }
    }
}
