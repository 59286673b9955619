/*
 * Dispatches TAU page commands to the SNMP helpers given at construction: SnmpTauGet reads and
 * SnmpTauSet writes. handle checks the action and the function, looks up the SNMP device by the
 * function's object id and requires its SNMP parameters. It then chooses a branch, testing named
 * actions first and prefixes after them, and adds the outcome (possibly null) as one response
 * param. A command that succeeds for a positive object id also refreshes the device's connect time
 * in TreeContainer.
 */
package org.cyberix.ems.web.server.command.tau;

import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.module.tau.TauAction;
import org.cyberix.ems.web.common.obj.IContainer;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.tau.commander.SnmpTauGet;
import org.cyberix.ems.web.server.command.tau.commander.SnmpTauGetObj;
import org.cyberix.ems.web.server.command.tau.commander.SnmpTauSet;
import org.cyberix.ems.web.server.data.TreeContainer;

/**
 * Commander of the TAU pages. Reads (GET_, SHOW_) answer with the container read from the device,
 * writes (SET_, EDIT_, ADD_, DELETE_, REMOVE_, APPLY_, CONFIRM_, RUN_) send the changed items of
 * the container. An Integer object of the function is the table row index.
 */
public class TauCommonHandler extends Commander {
    private SnmpTauGet getHandler;
    private SnmpTauGetObj getObjHandler;
    private SnmpTauSet setHandler;

    public TauCommonHandler(SnmpTauGet getHandler, SnmpTauGetObj getObjHandler, SnmpTauSet setHandler) {
        this.getHandler = getHandler;
        this.getObjHandler = getObjHandler;
        this.setHandler = setHandler;
    }

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        final String action = command.getAction();
        if (action == null || action.isEmpty()) {
            throw new MsgException("ems.monitoring.error.action.null");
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
        // Only a function that implements IContainer supplies items; for any other function the
        // container is null, and the generic read and write branches then fail.
        Map<String, PropItem> container = function instanceof IContainer ? ((IContainer) function).getContainer() : null;
        Object obj = function.getObject();
        // A non-Integer object, including null, gives index 0. For writes this means no row is
        // appended to the OIDs (see setParamsWithIndex); for example, index 3 turns an item OID x
        // into x.3.
        int index = obj instanceof Integer ? (Integer) obj : 0;
        logger.debug("TauCommonHandler: action %s, object %d, index %d", action, objId, index);

        Object result;
        // Named actions are tested before the prefix rules, so GET_GENERAL goes to getGeneral and
        // never to readContainer. A new named GET_ action must therefore be placed above the GET_
        // prefix branch.
        if (TauAction.SAVE_TO_FLASH.toString().equals(action)) {
            setHandler.saveToFlash(snmpPars);
            result = null;
        } else if (TauAction.GET_GENERAL.toString().equals(action)) {
            result = getHandler.getGeneral(snmpPars, container);
        } else if (TauAction.GET_DIAL_PLANS.toString().equals(action)) {
            result = getHandler.getDialPlanTable(snmpPars, container);
        } else if (TauAction.GET_SERIAL_GROUPS.toString().equals(action)) {
            result = getHandler.getSerialGroupsTable(snmpPars, container);
        } else if (TauAction.GET_DVO.toString().equals(action)) {
            result = getHandler.get_DVO(snmpPars);
        } else if (TauAction.GET_REGEXP_DIAL.toString().equals(action)) {
            result = getHandler.get_RegexpDialData(snmpPars);
        } else if (TauAction.GET_REGEXPDIAL_PROFILE.toString().equals(action)) {
            result = getHandler.get_RegexpDialDataProfile(snmpPars, index);
        } else if (action.startsWith("GET_") || action.startsWith("SHOW_")) {
            result = readContainer(snmpPars, container, index, logger, action);
        } else if (action.startsWith("SET_") || action.startsWith("EDIT_") || action.startsWith("ADD_")
                || action.startsWith("DELETE_") || action.startsWith("REMOVE_") || action.startsWith("APPLY_")
                || action.startsWith("CONFIRM_") || action.startsWith("RUN_")) {
            // A write without items is an error here, while SnmpTauSet itself quietly returns 0
            // when no item has changed.
            if (container == null || container.isEmpty()) {
                throw new MsgException("system.server.snmphandler.error.nooidinfo");
            }
            setHandler.setParamsWithIndex(snmpPars, container, index);
            // RUN_ actions read the same container back after writing, so the caller sees the
            // device's values after the run; the other writes answer null.
            result = action.startsWith("RUN_") ? readContainer(snmpPars, container, index, logger, action) : null;
        } else {
            throw new MsgException("system.server.command.error.handler_not_found", action);
        }
        // SAVE_TO_FLASH and plain writes add a null param, so every successful branch adds exactly
        // one param.
        response.addParam(result);
        // The connect time is updated only on success, because any exception above skips this
        // step.
        if (objId > 0) {
            TreeContainer.getInstance().updateConnectTime(objId);
        }
    }

    private Map<String, PropItem> readContainer(SnmpParams snmpPars, Map<String, PropItem> container, int index,
            Logger logger, String action) throws CyberixException {
        // The container is both the request, since it says which OIDs to read, and the answer,
        // since it is filled in place and returned.
        if (container == null || container.isEmpty()) {
            throw new MsgException("system.server.snmphandler.error.nosnmphandlerget", action);
        }
        getHandler.getScalarsParamsWithIndex(snmpPars, container, logger, index);
        return container;
    }
}
