/*
 * Routes actions for FXS/SIP slot modules of an MSAN chassis. The constructor builds SNMP get, set
 * and get-object handlers, wraps them in commanders and registers each under its action names.
 * Several commanders share handler instances: the plain get handler, the get-object handler and
 * the MSAN set handler are reused by the common and firmware commanders. syncObject branches on
 * the object type. The chassis syncs itself and its slots, a non-FXS slot syncs like a normal
 * object, and an FXS72SIP slot has its ports synced through the parent chassis's protocol handler.
 */
package org.cyberix.ems.web.server.command.msan;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.action.NotificationsConfigAction;
import org.cyberix.ems.web.common.action.SnmpAction;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.module.msan.Fxs72SipObj;
import org.cyberix.ems.web.common.module.msan.MsanAction;
import org.cyberix.ems.web.common.module.msan.MsanObj;
import org.cyberix.ems.web.common.module.msan.MsanSlotObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.command.commander.NotificationsConfigCommander;
import org.cyberix.ems.web.server.command.commander.SnmpGetObjectCommander;
import org.cyberix.ems.web.server.command.commander.SnmpGetWithXmlCommander;
import org.cyberix.ems.web.server.command.commander.SnmpSetCommander;
import org.cyberix.ems.web.server.command.msan.commander.MsanFxsSipSlotSnmpSetHandler;
import org.cyberix.ems.web.server.command.msan.commander.MsanSnmpFxsSipSlotGetHandler;
import org.cyberix.ems.web.server.command.msan.commander.MsanSnmpGetObjHandler;
import org.cyberix.ems.web.server.command.msan.commander.MsanSnmpSetHandler;
import org.cyberix.ems.web.server.command.msan.commander.Pp4g3xSlotFwCommander;
import org.cyberix.ems.web.server.command.msan.commander.SnmpMsanFxsSipSlotSet;
import org.cyberix.ems.web.server.command.msan.commander.SnmpMsanGet;
import org.cyberix.ems.web.server.command.msan.commander.SnmpMsanGetObj;
import org.cyberix.ems.web.server.command.msan.commander.SnmpMsanSet;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

/**
 * Обработчик дейсвий модулей MSANMC
 */
public class ServerMsanFxsSipSlotHandler extends ObjectHandler<ServerMsanManager, SnmpMsanGetObj> {

    /**
     * Обработчик модулей MSAN
     *
     * @throws CyberixException ошибка при создании обработчика
     */
    public ServerMsanFxsSipSlotHandler() throws CyberixException {
        super("ServerMsanFxsSipSlot");
        LogWriter.snmp.debug("Start");
        // The manager is set before any commander is registered, so it is in place when the
        // handler is first used.
        setObjectManager(new ServerMsanManager());

        // This single get handler is shared by the SNMP_GET_WITH_XML commander and by
        // commonHandler below.
        SnmpMsanGet getHandler = new SnmpMsanGet();
        MsanSnmpFxsSipSlotGetHandler snmpGetHandlerSlot = new MsanSnmpFxsSipSlotGetHandler(getHandler);
        SnmpGetWithXmlCommander snmpGetCommander = new SnmpGetWithXmlCommander(snmpGetHandlerSlot);
        putCommander(SnmpAction.SNMP_GET_WITH_XML.toString(), snmpGetCommander);

        // Two different set handlers are used. SNMP_SET goes through SnmpMsanFxsSipSlotSet for a
        // slot reboot and through MsanSnmpSetHandler for the rest, while commonHandler gets SnmpMsanSet.
        SnmpMsanSet setHandlerMsan = new SnmpMsanSet();
        SnmpMsanFxsSipSlotSet setHandler = new SnmpMsanFxsSipSlotSet();
        MsanFxsSipSlotSnmpSetHandler snmpSetHandler = new MsanFxsSipSlotSnmpSetHandler(setHandler,
                new MsanSnmpSetHandler(setHandlerMsan));
        SnmpSetCommander snmpSetCommander = new SnmpSetCommander(snmpSetHandler);
        putCommander(SnmpAction.SNMP_SET.toString(), snmpSetCommander);

        // This instance serves three roles: SNMP_GET_OBJ, the default handler that
        // getSnmpHandler() returns in syncObject, and the read side of commonHandler and
        // slotFwCommander.
        SnmpMsanGetObj getObjHandler = new SnmpMsanGetObj();
        MsanSnmpGetObjHandler snmpGetObjHandler = new MsanSnmpGetObjHandler(getObjHandler);
        SnmpGetObjectCommander snmpGetObjCommander = new SnmpGetObjectCommander(snmpGetObjHandler);
        putCommander(SnmpAction.SNMP_GET_OBJ.toString(), snmpGetObjCommander);

        // set default snmp getObj handler
        setSnmpHandler(getObjHandler);

        // инициализируем обработчик всех остальных page
        MsanCommonHandler commonHandler = new MsanCommonHandler(getHandler, getObjHandler, setHandlerMsan);
        putCommander(MsanAction.SAVE_TO_FLASH.toString(), commonHandler);
        putCommander(MsanAction.COMMIT_CHANGES.toString(), commonHandler);
        putCommander(MsanAction.COMMIT_GLOBAL.toString(), commonHandler);
        putCommander(MsanAction.GET_SLOT_PORTS_TABLE.toString(), commonHandler);
        putCommander(MsanAction.GET_SLOT_PORT_ENTRY.toString(), commonHandler);
        putCommander(MsanAction.SET_SLOT_PORT_ENTRY.toString(), commonHandler);
        putCommander(MsanAction.RESET_SLOT_PORT_ENTRY.toString(), commonHandler);
        putCommander(MsanAction.SET_SLOT_PORT_GROUP_PARAM.toString(), commonHandler);
        putCommander(MsanAction.SET_SLOT_PORT_RENUM_PARAM.toString(), commonHandler);
        putCommander(MsanAction.GET_MONITOR_SIP_PORTS_TABLE.toString(), commonHandler);
        putCommander(MsanAction.GET_MONITOR_SWITCH_PORTS_TABLE.toString(), commonHandler);

        putCommander(MsanAction.GET_TEST_SIP_PORT.toString(), commonHandler);
        putCommander(MsanAction.RUN_TEST_SIP_PORT.toString(), commonHandler);
        putCommander(MsanAction.RUN_TEST_SIP_PORT_battery.toString(), commonHandler);
        putCommander(MsanAction.RUN_TEST_SIP_PORT_capacitance.toString(), commonHandler);
        putCommander(MsanAction.RUN_TEST_SIP_PORT_resistance.toString(), commonHandler);
        putCommander(MsanAction.RUN_TEST_SIP_PORT_voltage.toString(), commonHandler);
        putCommander(MsanAction.RUN_TEST_SIP_PORT_full.toString(), commonHandler);

        putCommander(MsanAction.GET_FXS_GENERAL.toString(), commonHandler);
        // Slot firmware list, delete and default-edit actions get their own commander, which reads
        // through getObjHandler and writes through setHandlerMsan.
        Pp4g3xSlotFwCommander slotFwCommander = new Pp4g3xSlotFwCommander(getObjHandler, setHandlerMsan);
        putCommander(MsanAction.GET_SLOT_FW_LIST.toString(), slotFwCommander);
        putCommander(MsanAction.DELETE_SLOT_FW.toString(), slotFwCommander);
        putCommander(MsanAction.DELETE_UNUSED_SLOT_FW.toString(), slotFwCommander);
        putCommander(MsanAction.EDIT_DEFAULT_SLOT_FW.toString(), slotFwCommander);
        // The commander gets the COMMIT_CHANGES action name as its argument.
        NotificationsConfigCommander notificationsCommander = new NotificationsConfigCommander(MsanAction.COMMIT_CHANGES.toString());
        // Registers the one notifications commander under every NotificationsConfigAction value,
        // so a value added to that enum is routed here too.
        for (NotificationsConfigAction action : NotificationsConfigAction.values()) {
            putCommander(action.toString(), notificationsCommander);
        }
        LogWriter.snmp.debug("Finish");
    }

    @Override
    public boolean isHandleAction(String action, SnmpObj snmpObj) {
        boolean res = false;
        // A null action or null object is never handled.
        if (action == null || snmpObj == null) {
            return res;
        }
        // Compared with a plain string literal, not an enum constant, so the action name must
        // match exactly.
        if (action.equals("GET_GENERAL")) {
            return true;
        }
        if (action.equals(SystemAction.TEST_DEVICE_AVAILABLE.toString())) {
            return true;
        }
        // SYNC_ACTIVE_ALARMS is rejected explicitly; any action not listed also falls through to
        // false. Only four actions return true.
        if (action.equals(SystemAction.SYNC_ACTIVE_ALARMS.toString())) {
            return false;
        }
        if (action.equals(SystemAction.SET_UPLOAD_CONFIG.toString())) {
            return true;
        }
        if (action.equals(SystemAction.GET_FW_VERSIONS.toString())) {
            return true;
        }
        return res;
    }

    @Override
    public TreeObj createNewObject() throws CyberixException {
        return null;
    }

    @Override
    public TreeObj syncObject(final TreeObj treeObj, final User user, final Logger log, final ProcessContext context) throws CyberixException {
        // The chassis syncs itself and then its slots, which become objects of the slot types.
        if (treeObj instanceof MsanObj) {
            // The base sync runs before the slots are synced.
            super.syncObject(treeObj, user, log, context);
            getSnmpHandler().syncSlots((MsanObj) treeObj, user, log);
            return treeObj;
        }
        // The PP4G3X control board answers at the chassis address: its version and uptime.
        if (treeObj instanceof MsanSlotObj && !((Object) treeObj instanceof Fxs72SipObj)) {
            return super.syncObject(treeObj, user, log, context);
        }
        if (!((Object) treeObj instanceof Fxs72SipObj)) {
            throw new MessageException(new Object[]{"Device '", treeObj.getName(), "' is not Fxs72SipObj."});
        }
        // The parent is found by id in the TreeContainer singleton. Only an MsanObj parent lets
        // the ports be synced.
        TreeObj parent = TreeContainer.getInstance().getObjectById(treeObj.getParentId());
        if (parent instanceof MsanObj) {
            // The cast assumes the parent's protocol handler is an SnmpMsanGetObj.
            SnmpMsanGetObj handler = (SnmpMsanGetObj) ProtocolHandlerUtils.getProtocolHandler((MsanObj) parent);
            handler.syncPorts((MsanObj) parent, (Fxs72SipObj) (Object) treeObj, log);
            return treeObj;
        } else {
            // Reached for any parent that isn't an MsanObj.
            throw new MessageException(new Object[]{"Device '", parent.getName(), "' is not MsanObj."});
        }

    }

}
