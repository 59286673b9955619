/*
 * Cancels a running command for a GUI session. It first releases every tree object locked by the
 * session. It then asks each socket handler in the GUI listener pool to interrupt the command
 * whose process id the function carries. The boolean outcome goes into the response, and
 * unexpected failures become an error message rather than an exception.
 */
package org.cyberix.ems.web.server.command.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CPar;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.AdditionalCommandManager;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.session.UserSessionManager;
import org.cyberix.ems.web.server.socket.ISocketHandler;

/**
 * Commander for interrupt command
 * 
 */
public class InterruptCommander extends Commander {

    @Override
    public void handle(final Command c, final Response r, final Logger logger) throws CyberixException {
        logger.debug("InterruptCommander.handle: Start");
        String commandIdForInterrupt = null;
        logger.info("InterruptCommander.handle: unlockAllTreeObjects");
        
        try {
            // Unlocking runs first and failures are only logged, so the interrupt is still
            // attempted even if the locks could not be released.
            UserSessionManager.getInstance().unlockAllTreeObjectsList(c.getSessionId());
        } catch (Exception e) {
            logger.error("Unlock error", e);
        }
        
        try {
            final Function f = c.getFunction();
            commandIdForInterrupt = f.getProcessId();
            // Without a process id nothing can be interrupted, so the response is false.
            if (commandIdForInterrupt == null) {
                logger.error("InterruptCommander.handle: commandId is Null. command = %s", c);
                r.setParam(false);
            } else {
                logger.info("InterruptCommander.handle: commandId for interrupt = %s", commandIdForInterrupt);
                // An id containing "Error:" is only logged; the interrupt is still attempted with
                // it.
                if (commandIdForInterrupt.contains("Error:")) {
                    logger.error("InterruptCommander.handle: commandId for interrupt was error = %s", commandIdForInterrupt);
                }
                boolean isInterrupt = interruptCommandById(commandIdForInterrupt, c.getAction(), logger);

                r.setParam(isInterrupt);
            }
        } catch (final Exception e) {
            logger.error(Convert.concatObj("InterruptCommander.handle: error. command = ", c), e);
            r.setErrorMsg("Interrupt command (", commandIdForInterrupt, ") system error. \n", e);
        }

        logger.debug("InterruptCommander.handle: Finish");
    }

    /**
     * Returns true as soon as one socket handler reports an interrupt, and later handlers are then
     * skipped. The pool is walked only when the socket version is 2. AdditionalCommandManager is
     * always told to interrupt the command, but its outcome does not change the value returned.
     */
    private boolean interruptCommandById(String commandId, final String action, final Logger logger) {
        logger.debug("interruptCommandById: commandId = %s", commandId);
        boolean result = false;
        if (CPar.SOCKET_VERSION == 2) {
            for (ISocketHandler arm_handler : Server.getInstance().getGuiListener().getPool().getPool()) {
                result = arm_handler.interruptHandle(commandId, logger);
                logger.info("--- arm_handler for interrupt = %s; commandId = %s; result = %b", arm_handler, commandId, result);
                if (result) {
                    break;
                }
            }
        } else {
            logger.error("interruptCommandById: commandId = %s. Bad socket handler version = %d (only 2).", commandId, CPar.SOCKET_VERSION);
        }
        AdditionalCommandManager.getInstance().interruptCommand(commandId, action, logger);
        
        return result;
    }
}
