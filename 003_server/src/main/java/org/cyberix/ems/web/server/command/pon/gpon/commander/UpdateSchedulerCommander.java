/*
 * Serves update-scheduler commands for a device reached over SNMP. The action string is turned
 * into a PonAction constant, the device and its SNMP parameters are looked up from the function's
 * object id, and the work goes to the slot protocol handler chosen for that device. Reading
 * returns the scheduler data, adding publishes log entries for the user, and removing may start
 * asynchronous removal of update processes for the entries the handler returns.
 */
package org.cyberix.ems.web.server.command.pon.gpon.commander;

import java.util.Vector;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.PonAction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.logs.LogsDispatcher;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

/**
 * Модуль обработки команд для управления расписаниями обновления.
 */
public class UpdateSchedulerCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.info("Started");
        String actionName = command.getAction();
        logger.info(actionName);

        if (actionName == null || actionName.isEmpty()) {
            throw new CyberixException("No action specified.");
        }
        PonAction action;
        try {
            // valueOf needs the exact constant name, so any other spelling or case fails here and
            // is rewrapped as a CyberixException.
            action = PonAction.valueOf(actionName);
        } catch (IllegalArgumentException e) {
            throw new CyberixException(e, "Wrong action name '", actionName, "'");
        }
        Object objResponse = null;
        if (!command.hasFunction()) {
            throw new CyberixException(Msg.getMessage("ems.monitoring.error.function.null"));
        }
        final Function function = command.getFunction();
        final int objId = function.getObjId();
        final SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);

        if (snmpObj == null) {
            throw new MsgException("system.server.error.none_device", objId);
        }

        SnmpParams snmpPars = snmpObj.getSnmpParams();
        if (snmpPars == null) {
            throw new CyberixException(null, "Object '", snmpObj, "' doesn't have SNMP parameters.");
        }

        // The handler is resolved per device instead of being injected, and the cast assumes that
        // the resolved handler is an SnmpGPonHandler.
        final SnmpGPonHandler handler = (SnmpGPonHandler) ProtocolHandlerUtils.getSlotProtocolHandler(snmpObj);

        switch (action) {
            case GET_Updatescheduler:
                objResponse = handler.get_Updatescheduler(snmpPars);
                break;
            case ADD_Updatescheduler: {
                handler.set_Updatescheduler(snmpPars, function, logger, action);
                // The function builds its own log entries from the user's name-and-interface and
                // host, with null as the third argument. They are published only after
                // set_Updatescheduler returns.
                LogsDispatcher.getInstance().publish((function.getLogs(command.getUser().getNameAndInterface(), command.getUser().getHost(), null)));
                break;
            }
            case REMOVE_Updatescheduler: {
                Vector<String> ontToDelete = handler.set_Updatescheduler(snmpPars, function, logger, action);
                // The handler's returned list drives the cleanup: asynchronous removal starts only
                // when the list is non-null and non-empty, and it is given true as the flag along
                // with the user's name and host.
                if (ontToDelete != null && !ontToDelete.isEmpty()) {
                    AsyncProcessManager.getInstance().smartRemoveUpdateOntProcess(ontToDelete, true, command.getUser().getName(), command.getUser().getHost());
                }
                break;
            }
            // Any PonAction constant without a case here is rejected, even though it parsed.
            default:
                throw new CyberixException(null, "There is no processing method for action '", actionName, "'.");
        }

        // Only GET_Updatescheduler sets a value, so add and remove answer with a null parameter.
        response.addParam(objResponse);
    }

}
