/*
 * Asks the alert reporter to publish an alert report for the object ID carried by the command's
 * function, so the client receives the alerts for that object; nothing is put into the response.
 */
package org.cyberix.ems.web.server.command.system.commander.alert;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.server.alert.reporter.AlertReportObj;
import org.cyberix.ems.web.server.alert.reporter.AlertReporter;
import org.cyberix.ems.web.server.command.Commander;

/**
 * 
 * Класс, с помощью которого с сервера отправляются данные для отображения конкретных событий.
 * 
 */
public class StartCurrentAlertsCommander extends Commander {

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {

        logger.debug("Start");
        try {
            Function function = command.getFunction();
            // Any exception here, including a NullPointerException when the command has no
            // function, is logged and rethrown as a SystemErrorException.
            AlertReporter.getInstance().publish( new AlertReportObj(function.getObjId()));
            
        } catch (Exception e) {
            logger.error("System error: ", e);
            throw new SystemErrorException(e, "System error:\n", e.getMessage());
        }
        
        logger.debug("Finish");
    }
}
