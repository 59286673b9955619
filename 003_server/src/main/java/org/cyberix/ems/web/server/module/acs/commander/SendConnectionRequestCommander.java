/*
 * Asks a CPE to reconfigure itself. It queues an empty command string flagged
 * ACSCMD_FLAG_RECONFIGURE with the description "Reconfigure", then sends a connection request to
 * the ACS host and port so the device connects and picks the command up. If the function carries
 * an editor type, both the queue call and the connection request receive it; otherwise the
 * overloads without it are used.
 */
package org.cyberix.ems.web.server.module.acs.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.SendAcsdCmdFunction;
import org.cyberix.ems.web.common.module.acs.info.CpeEditorType;
import org.cyberix.ems.web.common.module.acs.info.command.CommandFlags;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeCommandsQueueStorage;

public class SendConnectionRequestCommander extends AcsCommander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");

        // Kept outside the try so the catch message can include the CPE; it is null if the cast or
        // read fails before it is set.
        CpeItem cpeItem = null;

        try {
            SendAcsdCmdFunction function = (SendAcsdCmdFunction) command.getFunction();
            cpeItem = function.getCpeItem();
            String host = function.getAcsHost();
            int port = function.getAcsPort();
            CpeEditorType editorType = function.getCpeEditorType();
            String cmdDescr = "Reconfigure";


            logger.debug("userName = " + command.getUser().getName());

            long requestId;
            if(editorType == null){
                // In both branches the command is queued before the connection request, so it is
                // already waiting when the device answers; the body is empty and the flag carries
                // the intent.
                requestId = CpeCommandsQueueStorage.addCommand(cpeItem, "", cmdDescr,
                        CommandFlags.ACSCMD_FLAG_RECONFIGURE.getNumber(), -1, command.getUser(), logger);

                AcsDbManager.sendConnectionRequest(cpeItem, host, port, command.getUser().getName(), logger);
            } else {
                requestId = CpeCommandsQueueStorage.addCommand(cpeItem, "", cmdDescr,
                        CommandFlags.ACSCMD_FLAG_RECONFIGURE.getNumber(), -1, command.getUser(), logger, editorType);

                AcsDbManager.sendConnectionRequest(cpeItem, host, port, command.getUser().getName(), logger, editorType);
            }

            logger.debug("requestId = %d", requestId);

        }
        catch (CyberixException se) {
            throw se;
        } catch (Exception e) {
            logger.error("err", e);
            // Other errors are logged and wrapped in a CyberixException whose message names the
            // CPE.
            throw new CyberixException(e, Msg.getMessage("acs.tab.panel.cpemanagement.error.performcmdcocntreqstforcpe", cpeItem), e);
        }
        logger.debug("Finish");
    }
}
