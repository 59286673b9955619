/*
 * Queues a factory-reset command for CPEs. When the list holds exactly one CPE, it builds the
 * reset command string, stores it in that CPE's command queue, then sends a connection request to
 * the ACS host and port so the device connects and picks the command up. If the function carries
 * an editor type, both calls receive it as an extra argument. Any other list size, including an
 * empty list, is handed to the group commander under the "RESET_GROUP_ITEMS" key instead.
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

public class ResetToDefaultCommander extends AcsCommander {
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        try {
            CpeListFunction function = (CpeListFunction) command.getFunction();
            Collection<CpeItem> cpeList = function.getCpeList();
            // Only a single CPE takes the direct path; a list of two or more, or an empty one,
            // goes to the group branch below.
            if (cpeList.size() == 1) {
                String asyncCmd = AcsCommandTools.createFRTcmd();
                String cmdDescr = "factory reset";
                CpeItem cpe = cpeList.iterator().next();
                CpeEditorType editorType = function.getCpeEditorType();

                long requestId;
                if (editorType == null) {
                    // The command is queued before the connection request, so it is already
                    // waiting when the CPE connects; no flags are set and -1 is passed as is.
                    requestId = CpeCommandsQueueStorage.addCommand(cpe, asyncCmd, cmdDescr,
                        CommandFlags.ACSCMD_FLAG_NONE.getNumber(), -1, command.getUser(), logger);

                    AcsDbManager.sendConnectionRequest(cpe, function.getAcsHost(), function.getAcsPort(),
                            command.getUser().getName(), logger);
                } else {
                    requestId = CpeCommandsQueueStorage.addCommand(cpe, asyncCmd, cmdDescr,
                            CommandFlags.ACSCMD_FLAG_NONE.getNumber(), -1, command.getUser(), logger, editorType);

                    AcsDbManager.sendConnectionRequest(cpe, function.getAcsHost(), function.getAcsPort(),
                            command.getUser().getName(), logger, editorType);
                }

                logger.debug("requestId = %d", requestId);

            } else {
                // Only the ACS host, port and current date are copied into the group function; the
                // editor type is not passed on in this branch.
                CpeGroupCmdFunction groupFunction = new CpeGroupCmdFunction();
                groupFunction.setAcsHost(function.getAcsHost());
                groupFunction.setAcsPort(function.getAcsPort());
                groupFunction.setCurrentDate(function.getCurrentDate());

                SetCpeGroupCmdCommander groupCommander = new SetCpeGroupCmdCommander();
                groupCommander.handleCpeList(cpeList, "RESET_GROUP_ITEMS", groupFunction, command.getUser(), logger);
            }

        } catch (CyberixException ee) {
            // CyberixException passes through unchanged; anything else is logged and wrapped in
            // SystemErrorException.
            throw ee;
        } catch (Exception e) {
            // Other failures are logged and wrapped, for example a ClassCastException when the
            // function is not a CpeListFunction.
            logger.error("err", e);
            throw new SystemErrorException(e, Msg.getMessage("acs.commander.resettodefaultcpe"), e);
        }
    }
}
