/*
 * Forwards one ACS daemon command to AcsDbManager in the requesting user's name. The command, the
 * target CPE and the ACS host and port all come from the request function.
 */
package org.cyberix.ems.web.server.module.acs.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.SendAcsdCmdFunction;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.module.acs.obj.AcsdCommand;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;

public class SendAcsdCmdCommander extends AcsCommander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");

        // Declared outside the try so the catch block can name the CPE in its error message; it is
        // still null if the cast or read fails first.
        CpeItem cpeItem = null;

        try {
            SendAcsdCmdFunction function = (SendAcsdCmdFunction) command.getFunction();
            cpeItem = function.getCpeItem();
            String host = function.getAcsHost();
            int port = function.getAcsPort();
            AcsdCommand cmd = function.getCmd();
            AcsDbManager.sendACSdCommand(cpeItem, cmd, host, port, command.getUser().getName(), logger);
        }
        catch (CyberixException se) {
            // Cyberix exceptions pass through unchanged; any other error is logged and wrapped
            // with a message that includes the CPE.
            throw se;
        } catch (Exception e) {
            logger.error("err", e);
            throw new CyberixException(e, Msg.getMessage("acs.tab.panel.cpemanagement.error.performcmdforcpe", cpeItem), e);
        }
        logger.debug("Finish");
    }
}
