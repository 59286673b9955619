/*
 * Serves MSAN slot-page commands. It validates the action name, the function, the target object
 * and its SNMP parameters in that order, failing with a localized message at the first gap. It
 * then routes by MsanAction to one of three injected handlers: SnmpMsanSet for commands and
 * writes, SnmpMsanGet for reads, and SnmpMsanGetObj for the firmware list. The result, which is
 * null for commands and plain writes, is added to the response. The connect time of the object is
 * refreshed only after the action succeeded.
 */
package org.cyberix.ems.web.server.command.msan;

import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.msan.MsanAction;
import org.cyberix.ems.web.common.obj.IContainer;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.msan.commander.SnmpMsanGet;
import org.cyberix.ems.web.server.command.msan.commander.SnmpMsanGetObj;
import org.cyberix.ems.web.server.command.msan.commander.SnmpMsanSet;
import org.cyberix.ems.web.server.data.TreeContainer;

/**
 * Commander of the MSAN slot pages. Commands (save, commit) write the command OID; reads answer
 * with the container read from the device; writes send the changed items of the container, and a
 * test run reads the result back. An Integer object of the function is the row index.
 */
public class MsanCommonHandler extends Commander {
    /**
     * Handlers are injected once in the constructor and shared by every command this instance
     * serves.
     */
    private SnmpMsanGet getHandler;
    private SnmpMsanGetObj getObjHandler;
    private SnmpMsanSet setHandler;

    public MsanCommonHandler(SnmpMsanGet getHandler, SnmpMsanGetObj getObjHandler, SnmpMsanSet setHandler) {
        this.getHandler = getHandler;
        this.getObjHandler = getObjHandler;
        this.setHandler = setHandler;
    }

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        final String actionName = command.getAction();
        // Null or empty names are rejected before valueOf, which would otherwise throw on null
        // instead of giving a message.
        if (actionName == null || actionName.isEmpty()) {
            throw new MsgException("ems.monitoring.error.action.null");
        }
        MsanAction action;
        try {
            // valueOf needs the exact constant name; any other string becomes a CyberixException
            // with the wrong-action message.
            action = MsanAction.valueOf(actionName);
        } catch (IllegalArgumentException e) {
            throw new CyberixException(e, Msg.getMessage("ems.monitoring.error.action.wrong", actionName));
        }
        if (!command.hasFunction()) {
            throw new MsgException("ems.monitoring.error.function.null");
        }
        final Function function = command.getFunction();
        final int objId = function.getObjId();
        // The device is looked up in the shared TreeContainer by the function's object id.
        final SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
        if (snmpObj == null) {
            throw new MsgException("system.server.error.none_device", objId);
        }
        final SnmpParams snmpPars = snmpObj.getSnmpParams();
        if (snmpPars == null) {
            throw new MsgException("ems.monitoring.error.device.snmpparams.null", snmpObj.getName());
        }
        // The container exists only when the function implements IContainer. Without it, reads
        // fail in getParams with nooidinfo and writes fail in requireContainer.
        Map<String, PropItem> container = function instanceof IContainer ? ((IContainer) function).getContainer() : null;
        Object obj = function.getObject();
        // A non-Integer object gives index 0, which getParams treats as "no row suffix". An
        // Integer 3 makes every read OID end in .3.
        int index = obj instanceof Integer ? (Integer) obj : 0;
        logger.debug("MsanCommonHandler: action %s, object %d, index %d", actionName, objId, index);

        Object result = null;
        // Actions of MsanAction not listed below reach the default branch and fail with
        // handler_not_found.
        switch (action) {
        case SAVE_TO_FLASH:
            setHandler.saveToFlash(snmpPars);
            break;
        case COMMIT_CHANGES:
            setHandler.commitChanges(snmpPars, false);
            break;
        case COMMIT_GLOBAL:
            // COMMIT_GLOBAL differs from COMMIT_CHANGES only by passing true to commitChanges.
            setHandler.commitChanges(snmpPars, true);
            break;
        case GET_SLOT_FW_LIST:
            result = getObjHandler.getAllTypeFirmwareList(snmpPars, logger);
            break;
        case GET_FXS_GENERAL:
        case GET_SLOT_PORTS_TABLE:
        case GET_SLOT_PORT_ENTRY:
        case GET_MONITOR_SIP_PORTS_TABLE:
        case GET_MONITOR_SWITCH_PORTS_TABLE:
        case GET_TEST_SIP_PORT:
            result = getHandler.getParams(snmpPars, container, index);
            break;
        case SET_SLOT_PORT_ENTRY:
        case RESET_SLOT_PORT_ENTRY:
        case SET_SLOT_PORT_GROUP_PARAM:
        case SET_SLOT_PORT_RENUM_PARAM:
            // The map is checked before the write, so an empty container never reaches setParams.
            requireContainer(container);
            setHandler.setParams(snmpPars, container, index);
            break;
        case RUN_TEST_SIP_PORT:
        case RUN_TEST_SIP_PORT_battery:
        case RUN_TEST_SIP_PORT_capacitance:
        case RUN_TEST_SIP_PORT_resistance:
        case RUN_TEST_SIP_PORT_voltage:
        case RUN_TEST_SIP_PORT_full:
            requireContainer(container);
            // A test run first writes the test parameters and then reads with the same container
            // and index. getParams fills that container in place, so the result carries the read
            // values.
            setHandler.setParams(snmpPars, container, index);
            result = getHandler.getParams(snmpPars, container, index);
            break;
        default:
            throw new MsgException("system.server.command.error.handler_not_found", actionName);
        }
        // A failing handler throws before this point, so the response gets no result and the
        // connect time stays unchanged.
        response.addParam(result);
        // Only positive object ids get their connect time updated.
        if (objId > 0) {
            TreeContainer.getInstance().updateConnectTime(objId);
        }
    }

    /**
     * Null and empty maps are rejected with the same nooidinfo message that getParams uses.
     */
    private static void requireContainer(Map<String, PropItem> container) throws CyberixException {
        if (container == null || container.isEmpty()) {
            throw new MsgException("system.server.snmphandler.error.nooidinfo");
        }
    }
}
