/*
 * Starts an asynchronous switch of a device to its alternative image and returns at once. It
 * builds a SwitchToAlternativeImageProcess from the command's user, session id and function,
 * stamps its start date, and queues it with the AsyncProcessManager singleton. The response object
 * is not written, so results are produced by the background process.
 */
package org.cyberix.ems.web.server.command.commander;

import java.util.Date;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.async.process.SwitchToAlternativeImageProcess;
import org.cyberix.ems.web.server.command.Commander;

/**
 * Command-класс переключения на альтернативный образ.
 */
public class SwitchToAlternativeImageCommander extends Commander {

    @Override
    public void handle(final Command command, final Response response, final Logger logger)
            throws CyberixException {
        try {
            // Without a function the process has nothing to act on, so the request fails before
            // anything is queued.
            if (!command.hasFunction()) {
                throw new CyberixException(Msg.getMessage("ems.monitoring.error.function.null"));
            }
            SwitchToAlternativeImageProcess process = new SwitchToAlternativeImageProcess(
                    command.getUser(), command.getSessionId(), command.getFunction());
            // The start date is set before addProcess, so the process already carries it when it
            // becomes visible to the manager.
            process.getInfo().setStartDate(new Date());
            AsyncProcessManager.getInstance().addProcess(
                    process, 4);
        } catch (CyberixException ex) {
            throw ex;
        } catch (Exception e) {
            logger.error("SwitchToAlternativeImage error", e);
            // Only the exception message text goes into the wrapped error, unlike the full
            // exception used by the other commanders.
            throw new SystemErrorException(e, "System error: ", e.getMessage());
        }
    }
}
