/*
 * Reads current parameter values directly from a CPE for the parameter tree. A GPV request and,
 * when isUseGpa() is true, a GPA request for attributes are queued. The device is then kicked with
 * the last queued request id, and that request is polled until done, error or timeout. Values are
 * then read from the parameter cache by name, with the command history appended when needCmdInfo()
 * asks for it. isCancel() is checked between steps, so a cancelled task stops with code 23123
 * before the next queue, kick, poll or response step.
 */
package org.cyberix.ems.web.server.module.acs.commander.params;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.AcsCommandTools;
import org.cyberix.ems.web.common.module.acs.function.GetParamsFromDeviceFunction;
import org.cyberix.ems.web.common.module.acs.info.CpeTreeParamInfo;
import org.cyberix.ems.web.common.module.acs.info.command.CommandInfo;
import org.cyberix.ems.web.common.module.acs.info.command.CommandState;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeCommandsQueueStorage;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeParamsCacheStorage;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

/**
 * Сетевой микро-коммандер чтения параметров устройства с ходу из устройства для
 * дерева параметров
 * 
 */
public class LoadParamsFromDeviceCommander extends AcsCommander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");
        // Declared outside the try so the generic catch can log the function.
        GetParamsFromDeviceFunction function = null;
        try {
            function = (GetParamsFromDeviceFunction) command.getFunction();
            // текущий CPE
            CpeItem cpeItem = function.getCpeItem();
            // список запрашиваемых опций
            Collection<String> paramNames = function.getParamNames();
            logger.debug("LoadParamsFromDeviceCommander : cpeItem = %s; " + "paramNames = %s; function.isUseGpa() = %b",
                    cpeItem, paramNames, function.isUseGpa());
            // A null CPE or a null or empty name list is rejected before anything is queued; this
            // CyberixException passes through the first catch unchanged.
            if ((cpeItem == null) || (paramNames == null) || paramNames.isEmpty()) {
                throw new CyberixException(Msg.getMessage("acs.database.error.noenoughdata"));
            }
            // add GPV command to queue
            String method = AcsCommandTools.createGPVcmd(paramNames);
            String cmdDescr = AcsCommandTools.createGPVdesc(paramNames);
            // проверка на отказ отработки задачи
            if (isCancel()) {
                throw new CyberixException(23123, "Interruption this working.");
            }
            long requestId = CpeCommandsQueueStorage.addCommand(cpeItem, method, cmdDescr, command.getUser(), logger);
            logger.debug("Node GPV requestId = %s", requestId);
            if (function.isUseGpa()) {
                // запрашиваем атрибуты тоже
                method = AcsCommandTools.createGPAcmd(paramNames);
                cmdDescr = AcsCommandTools.createGPAdesc(paramNames);
                // проверка на отказ отработки задачи
                if (isCancel()) {
                    throw new CyberixException(23123, "Interruption this working.");
                }
                // requestId now holds the GPA id, so the kick and the polling below follow only
                // the GPA request.
                requestId = CpeCommandsQueueStorage.addCommand(cpeItem, method, cmdDescr, command.getUser(), logger);
                logger.debug("Node GPA requestId = %s", requestId);
            }
            // kick
            if (isCancel()) {
                throw new CyberixException(23123, "Interruption this working.");
            }
            // The kick carries whichever request id was queued last.
            CpeCommandsQueueStorage.kickDevice(cpeItem, function.getAcsHost(), function.getAcsPort(), requestId, command
                    .getUser().getName(), logger);
            // проверка на отказ отработки задачи
            if (isCancel()) {
                throw new CyberixException(23123, "Interruption this working.");
            }
            // ждем timeout секунд, проверяя состояние запроса раз в 1 сек.
            CommandState state = null;
            // Sets the number of one-second polls: 50 when GPA is used, otherwise getGpvTimeout(),
            // so a timeout of 30 waits about 30 s. A value of zero or less skips the loop and ends
            // in the timeout error.
            int step = 0;
            if (function.isUseGpa()) {
                step = 50;
            } else {
                step = function.getGpvTimeout();
            }
            for (int i = 0; i < step; ++i) {
                // Cancellation is checked after every sleep, so waiting stops within about a
                // second of a cancel.
                Thread.sleep(1000);
                // проверка на отказ отработки задачи
                if (isCancel()) {
                    throw new CyberixException(23123, "Interruption this working.");
                }
                state = CpeCommandsQueueStorage.getState(requestId, logger);
                if (state == CommandState.ACSCMD_DONE) {
                    break;
                }
                if (state == CommandState.ACSCMD_ERROR) {
                    throw new MessageException(Msg.getMessage("acs.database.error.getcpelistfromdevice"), ".");
                }
            }
            // state is null only when the loop never ran.
            if ((state == null) || (state != CommandState.ACSCMD_DONE)) {
                throw new MessageException(Msg.getMessage("acs.database.error.getcpelistfromdevice"), ": Timeout.");
            }
            // Values are read from the parameter cache by name, not from the command result.
            Collection<CpeTreeParamInfo> result = CpeParamsCacheStorage.getParamValues(cpeItem, paramNames, logger);
            // проверка на отказ отработки задачи
            if (isCancel()) {
                throw new CyberixException(23123, "Interruption this working.");
            }
            logger.debug("LoadParamsFromDeviceCommander : RESULT LIST = %s", result);
            response.setParam(result);
            // When asked, the command list since getCmdStartDate() is added after the values, so
            // clients read values first and history second.
            if (function.needCmdInfo()) {
                Collection<CommandInfo> cmdList = CpeCommandsQueueStorage.getCommandsInfo(cpeItem,
                        function.getCmdStartDate(), logger);
                // проверка на отказ отработки задачи
                if (isCancel()) {
                    throw new CyberixException(23123, "Interruption this working.");
                }
                response.addParam(cmdList);
            }
        } catch (CyberixException se) {
            throw se;
        } catch (Exception e) {
            logger.error(Convert.concatObj("error. function = ", function), e);
            // Any other exception, including InterruptedException from the sleep, is logged with
            // the function and wrapped with a generic message.
            throw new CyberixException(e, Msg.getMessage("acs.database.error.getcpeno"), e);
        }
    }

}
