/*
 * Sends the wake-on-LAN trigger command to the ACS daemon through AcsSocketManager, once for each
 * CPE in the request list. Each send uses the request's ACS host and port and the user's name.
 * This commander extends Commander directly.
 */
package org.cyberix.ems.web.server.module.acs.commander;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.CpeListFunction;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.module.acs.acsclient.AcsSocketManager;

/*
Командер для отсылки алгоритма включения wol на железку
 */
public class WolFromServerCommander extends Commander {
    /**
     * Command code passed unchanged to AcsSocketManager for each CPE, and shown in the error
     * message if a send fails.
     */
    short cmdCode = 0x205D;

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");

        try {

            CpeListFunction function = (CpeListFunction) command.getFunction();
            Collection<CpeItem> items = function.getCpeList();

            // Stops at the first CPE that fails, so later CPEs in the list get no command; an
            // empty list sends nothing.
            for (CpeItem item : items) {
                AcsSocketManager.sendAcsdCommand(item, function.getAcsHost(), function.getAcsPort(), cmdCode, command.getUser().getName(), logger);
            }
        } catch (CyberixException ex) {
            throw ex;
        } catch (Exception e) {
            logger.error("WolFromServerCommander.handleAction: bad wol pattern", e);
            throw new CyberixException(e, Msg.getMessage("acs.commander.templaterunwolutil", cmdCode), e);
        }
        logger.debug("Finish");
    }
}
