/*
 * Queues a reconfigure request for the selected CPEs, with the same single-or-group split as the
 * reboot command. One CPE gets a queue entry flagged ACSCMD_FLAG_RECONFIGURE with empty command
 * text, followed by a connection request. Several CPEs are handed to SetCpeGroupCmdCommander under
 * RECONFIGURE_GROUP_ITEMS.
 */
package org.cyberix.ems.web.server.module.acs.commander;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.CpeGroupCmdFunction;
import org.cyberix.ems.web.common.module.acs.function.CpeListFunction;
import org.cyberix.ems.web.common.module.acs.info.command.CommandFlags;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeCommandsQueueStorage;
import org.cyberix.ems.web.server.module.acs.commander.groups.SetCpeGroupCmdCommander;

/**
 * Команда RECONFIGURE для ACS.
 */
public class ReconfigureCommander extends AcsCommander {

    @Override
    public void handle(final Command command,
            final Response response,
            final Logger logger)
            throws CyberixException {

        try {
            final CpeListFunction function = (CpeListFunction) command
                    .getFunction();

            // The list is not checked: a null list throws at size() and ends up as a
            // SystemErrorException, while an empty list goes to the group branch.
            final Collection<CpeItem> cpeList = function.getCpeList();

            logger.debug("\nReconfig command for CPE: %s\n acs host=%s, acs port=%s",
                    function.getCpeList(), function.getAcsHost(), function
                            .getAcsPort());

            if (cpeList.size() == 1) {
                // The command text is empty; the reconfigure request is carried only by the flag
                // passed below.
                final String asyncCmd = "";
                final String cmdDescr = "Reconfigure";

                final CpeItem cpe = cpeList.iterator().next();

                // The command is queued before the connection request is sent, and the returned
                // request id is only logged.
                final long requestId = CpeCommandsQueueStorage.addCommand(cpe,
                        asyncCmd, cmdDescr,
                        CommandFlags.ACSCMD_FLAG_RECONFIGURE.getNumber(), -1,
                        command.getUser(), logger);
                logger.debug("requestId = %d", requestId);
                AcsDbManager.sendConnectionRequest(cpe, function.getAcsHost(),
                        function.getAcsPort(), command.getUser().getName(),
                        logger);
            } else {
                // выбрали несколько элементов, т.е. будет 1 групповая
                // операция:
                final CpeGroupCmdFunction groupFunction = new CpeGroupCmdFunction();

                groupFunction.setAcsHost(function.getAcsHost());
                groupFunction.setAcsPort(function.getAcsPort());
                groupFunction.setCurrentDate(function.getCurrentDate());

                final SetCpeGroupCmdCommander groupCommander = new SetCpeGroupCmdCommander();
                groupCommander.handleCpeList(cpeList,
                        "RECONFIGURE_GROUP_ITEMS", groupFunction,
                        command.getUser(), logger);
            }

        } catch (CyberixException ee) {
            // Messages pass through; any other exception is logged and wrapped with the
            // reconfigure error text.
            throw ee;
        } catch (Exception e) {
            logger.error("err", e);
            throw new SystemErrorException(e, Msg
                    .getMessage("acs.commander.reconfigurecpe"), e);

        }
    }
}
