/*
 * Queues a reboot command for the selected CPEs. With one CPE, it adds the command to that CPE's
 * command queue and sends a connection request through the ACS host and port from the request.
 * Both calls pass the editor type when one is given. With several CPEs, it hands the whole list to
 * SetCpeGroupCmdCommander as one group operation.
 */
package org.cyberix.ems.web.server.module.acs.commander;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.AcsCommandTools;
import org.cyberix.ems.web.common.module.acs.function.CpeGroupCmdFunction;
import org.cyberix.ems.web.common.module.acs.function.CpeListFunction;
import org.cyberix.ems.web.common.module.acs.info.CpeEditorType;
import org.cyberix.ems.web.common.module.acs.info.command.CommandFlags;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeCommandsQueueStorage;
import org.cyberix.ems.web.server.module.acs.commander.groups.SetCpeGroupCmdCommander;

/**
 * Команда REBOOT для ACS.
 */
public class RebootCommander extends AcsCommander {

    /**
     * @param command
     *                команда.
     * @param response
     *                ответ.
     * @param logger
     *                логгер, куда будет производиться запись лога.
     * @throws CyberixException
     *                 исключение в случае ошибки.
     */
    @Override
    public void handle(final Command command,
            final Response response, final Logger logger)
            throws CyberixException {

        try {
            final CpeListFunction function = (CpeListFunction) command
                    .getFunction();

            final Collection<CpeItem> cpeList = function.getCpeList();
            // A null or empty list returns quietly: nothing is queued and the response is
            // untouched.
            if (cpeList == null || cpeList.isEmpty()) {
                return;
            }

            // AcsCommandTools builds the reboot command text; only the single-CPE branch uses it.
            final String asyncCmd = AcsCommandTools.createRBTcmd();
            final String cmdDescr = "reboot";

            if (cpeList.size() == 1) {
                // Если выбрано одно устройство:
                final CpeItem cpe = cpeList.iterator().next();

                final CpeEditorType editorType = function.getCpeEditorType();

                // Both branches queue the command first and then send the connection request. They
                // differ only in whether the editor type is passed to both calls, and the returned
                // request id is only logged.
                long requestId;
                if (editorType == null) {
                    requestId = CpeCommandsQueueStorage.addCommand(cpe,
                            asyncCmd, cmdDescr, CommandFlags.ACSCMD_FLAG_NONE
                                    .getNumber(), -1, command.getUser(), logger);
                    AcsDbManager.sendConnectionRequest(cpe, function
                            .getAcsHost(), function.getAcsPort(), command
                            .getUser().getName(), logger);

                } else {
                    requestId = CpeCommandsQueueStorage.addCommand(cpe,
                            asyncCmd, cmdDescr, CommandFlags.ACSCMD_FLAG_NONE
                                    .getNumber(), -1, command.getUser(), logger,
                            editorType);
                    AcsDbManager.sendConnectionRequest(cpe, function
                            .getAcsHost(), function.getAcsPort(), command
                            .getUser().getName(), logger, editorType);

                }
                logger.debug("requestId = %d", requestId);

            } else {
                // выбрали несколько элементов, т.е. будет 1 групповая
                // операция:
                final CpeGroupCmdFunction groupFunction = new CpeGroupCmdFunction();

                groupFunction.setAcsHost(function.getAcsHost());
                groupFunction.setAcsPort(function.getAcsPort());
                groupFunction.setCurrentDate(function.getCurrentDate());

                final SetCpeGroupCmdCommander groupCommander = new SetCpeGroupCmdCommander();
                groupCommander.handleCpeList(cpeList, "REBOOT_GROUP_ITEMS",
                        groupFunction, command.getUser(), logger);
            }

        } catch (CyberixException ee) {
            // Messages pass through; any other exception is logged and wrapped in a
            // SystemErrorException with the reboot error text.
            throw ee;
        } catch (Exception e) {
            logger.error("err", e);
            throw new SystemErrorException(e, Msg
                    .getMessage("acs.commander.sysrebootcpe"), e);
        }
    }
}
