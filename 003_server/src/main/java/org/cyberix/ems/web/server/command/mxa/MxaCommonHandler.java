/*
 * Runs MXA unicast table and flash commands. It checks the action name and the function, looks up
 * the device in the TreeContainer by the function's object id, and calls SnmpMxaHandler with that
 * device's SNMP parameters and subtype. Only GET_UNICAST_TABLE yields a result; the other actions
 * add null to the response. After an action succeeds, a positive object id has its connect time
 * refreshed.
 */
package org.cyberix.ems.web.server.command.mxa;

import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.mxa.MxaAction;
import org.cyberix.ems.web.common.obj.IContainer;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.mxa.commander.SnmpMxaHandler;
import org.cyberix.ems.web.server.data.TreeContainer;

/**
 * Commander of the MXA unicast table and of save to flash. The Integer object of the function is
 * the table row index; a row that the device does not hold yet is created.
 */
public class MxaCommonHandler extends Commander {
    private SnmpMxaHandler handler;

    public MxaCommonHandler(SnmpMxaHandler handler) {
        this.handler = handler;
    }

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        final String actionName = command.getAction();
        if (actionName == null || actionName.isEmpty()) {
            throw new MsgException("ems.monitoring.error.action.null");
        }
        MxaAction action;
        try {
            // An unknown action name turns the IllegalArgumentException from valueOf into a
            // CyberixException that carries the name.
            action = MxaAction.valueOf(actionName);
        } catch (IllegalArgumentException e) {
            throw new CyberixException(e, Msg.getMessage("ems.monitoring.error.action.wrong", actionName));
        }
        if (!command.hasFunction()) {
            throw new MsgException("ems.monitoring.error.function.null");
        }
        final Function function = command.getFunction();
        final int objId = function.getObjId();
        final SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
        if (snmpObj == null) {
            throw new MsgException("system.server.error.none_device", objId);
        }
        final SnmpParams snmpPars = snmpObj.getSnmpParams();
        if (snmpPars == null) {
            throw new MsgException("ems.monitoring.error.device.snmpparams.null", snmpObj.getName());
        }
        final String subtype = snmpObj.getSubtype();
        // Only functions that implement IContainer supply items; for any other function container
        // is null, and setUnicastEntry then fails in its SET builder.
        Map<String, PropItem> container = function instanceof IContainer ? ((IContainer) function).getContainer() : null;
        Object obj = function.getObject();
        logger.debug("MxaCommonHandler: action %s, object %d", actionName, objId);

        Object result = null;
        switch (action) {
        case GET_UNICAST_TABLE:
            result = handler.getUnicastTable(snmpPars, subtype);
            break;
        case SET_UNICAST_TABLE_ENTRY: {
            int index = rowIndex(obj);
            // The table is read fresh from the device each time. A missing "Port.<index>" item
            // means the row does not exist yet, so it is created with createAndGo; for index 5 the
            // key checked is "Port.5".
            Map<String, PropItem> table = handler.getUnicastTable(snmpPars, subtype);
            boolean create = !table.containsKey("Port." + index);
            handler.setUnicastEntry(snmpPars, subtype, container, index, create);
            break;
        }
        case DELETE_UNICAST_TABLE_ENTRY:
            handler.deleteUnicastEntry(snmpPars, subtype, rowIndex(obj));
            break;
        case SAVE_TO_FLASH:
            handler.saveToFlash(snmpPars, subtype);
            break;
        // Reached for MxaAction values that this commander does not serve.
        default:
            throw new MsgException("system.server.command.error.handler_not_found", actionName);
        }
        response.addParam(result);
        // Not reached when a request above threw, so a failed action never refreshes the connect
        // time.
        if (objId > 0) {
            TreeContainer.getInstance().updateConnectTime(objId);
        }
    }

    private static int rowIndex(Object obj) throws CyberixException {
        // Only an Integer is accepted; a Long, a String or null fails with code 300.
        if (obj instanceof Integer) {
            return (Integer) obj;
        }
        throw new CyberixException(300, "Wrong table row index: " + obj);
    }
}
