/*
 * Runs PP4x slot firmware table commands. handle checks the command's action and function, then
 * looks the device up in the TreeContainer by the function's object id. It then reads the firmware
 * list through the GET handler, or deletes, prunes or changes the default slot firmware through
 * the SET handler. Each validation step throws a MsgException before any SNMP work is done.
 * Whatever the branch yields, null for the SET actions, is added to the response.
 */
package org.cyberix.ems.web.server.command.msan.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.module.msan.MsanAction;
import org.cyberix.ems.web.common.module.pon.ma4000.SlotFwFileTableFunction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;

/**
 * Кастомный обработчик для РР4х.
 *
 */
public class Pp4g3xSlotFwCommander extends Commander {
    /**
     * Обработчик GET.
     */
    private SnmpMsanGetObj gethandler;

    /**
     * Обработчик SET.
     */
    private SnmpMsanSet sethandler;


    /**
     * Конструктор.
     *
     * @param gethandler обработчик GET SNMP запросов
     * @param sethandler обработчик SET SNMP запросов
     */
    public Pp4g3xSlotFwCommander(SnmpMsanGetObj gethandler,
            SnmpMsanSet sethandler) {
        this.gethandler = gethandler;
        this.sethandler = sethandler;
    }


    @Override
    public void handle(Command command, Response response, Logger logger)
            throws CyberixException {

        // Starts as an empty function, so the delete and edit cases still have an object to call
        // getOldItem on when the command carries another function type.
        SlotFwFileTableFunction function = new SlotFwFileTableFunction();

        String actionName = command.getAction();
        // The action is checked before the function, so a command missing both reports the null
        // action.
        if (actionName == null || actionName.isEmpty()) {
            throw new MsgException("ems.monitoring.error.action.null");
        }

        MsanAction action;
        try {
            // An action name that is not an exact MsanAction constant becomes the action.wrong
            // error with the name attached.
            action = MsanAction.valueOf(actionName);
        } catch (IllegalArgumentException e) {
            throw new MsgException("ems.monitoring.error.action.wrong",
                    actionName);
        }

        if (!command.hasFunction()) {
            throw new MsgException("ems.monitoring.error.function.null");
        }

        Integer objId;
        // Only a SlotFwFileTableFunction replaces the default; any other function type contributes
        // just its object id.
        if (command.getFunction() instanceof SlotFwFileTableFunction) {
            function = (SlotFwFileTableFunction) command.getFunction();
            objId = function.getObjId();
        } else {
            objId = command.getFunction().getObjId();
        }

        // An id with no device in the tree stops the command with none_device, and a device
        // without SNMP parameters stops it on the next check.
        SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
        if (snmpObj == null) {
            throw new MsgException("system.server.error.none_device", objId);
        }
        SnmpParams snmpPars = snmpObj.getSnmpParams();
        if (snmpPars == null) {
            throw new MsgException("ems.monitoring.error.device.snmpparams.null",
                    snmpObj);
        }

        Object objResponse = null;
        // Valid MsanAction names other than these four fall to handler_not_found.
        switch (action) {
        case GET_SLOT_FW_LIST:
            objResponse = gethandler.getAllTypeFirmwareList(snmpPars, logger);
            break;

        case DELETE_SLOT_FW:
            sethandler.deleteSlotFw(snmpPars, function.getOldItem());
            break;

        case DELETE_UNUSED_SLOT_FW:
            sethandler.deleteUnusedSlotFw(snmpPars);
            break;

        case EDIT_DEFAULT_SLOT_FW:
            sethandler.setDefaultSlotFw(snmpPars, function.getOldItem(), logger);
            break;

        default:
            throw new MsgException(
                    "system.server.command.error.handler_not_found", actionName);
        }

        // The response gets a parameter even for the SET actions, where it is null.
        response.addParam(objResponse);
    }
}
