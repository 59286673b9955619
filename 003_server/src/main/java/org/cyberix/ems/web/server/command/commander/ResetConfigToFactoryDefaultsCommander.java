/*
 * Starts an asynchronous factory-reset process for the command's function and returns without
 * waiting for it. Management settings are included only for the RESET_TO_FACTORY_DEFAULTS action.
 * CyberixExceptions propagate as they are, and other failures are logged and wrapped in
 * SystemErrorException.
 */
package org.cyberix.ems.web.server.command.commander;

import java.util.Date;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.async.process.ResetToFactoryDefaultsProcess;
import org.cyberix.ems.web.server.command.Commander;

/**
 * Сброс конфигурации на значения по умолчанию
 */
public class ResetConfigToFactoryDefaultsCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        try {
            if (!command.hasFunction()) {
                throw new CyberixException(Msg.getMessage("ems.monitoring.error.function.null"));
            }

            // Matches ignoring case. Any other action that reaches this commander runs the reset
            // with withManagement false.
            boolean withManagement = command.getAction().equalsIgnoreCase(SystemAction.RESET_TO_FACTORY_DEFAULTS.toString()) ? true : false;

            ResetToFactoryDefaultsProcess process = new ResetToFactoryDefaultsProcess(command.getUser(),
                    command.getSessionId(),
                    command.getFunction(), withManagement);
            // The start date is set before the process is queued, so its info already carries a
            // start time once it is in the manager.
            process.getInfo().setStartDate(new Date());
            // The process is handed over to AsyncProcessManager. No response parameter is set, so
            // the caller gets no result of the reset here.
            AsyncProcessManager.getInstance().addProcess(process, 4);

        } catch (CyberixException ex) {
            throw ex;
        } catch (Exception e) {
            logger.error("ResetToFactoryDefaults error", e);
            throw new SystemErrorException(e, "System error: ", e.getMessage());
        }
    }
}
