/*
 * Publishes the list of LogsInfo records in the command's first parameter through the
 * LogsDispatcher singleton in one call, after echoing the action into the response. No creation
 * date is set here. Failures are logged and swallowed, so the caller receives no error.
 */
package org.cyberix.ems.web.server.command.system.commander.logs;

import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.logs.LogsInfo;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.logs.LogsDispatcher;

public class SetLogsListCommander extends Commander {
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");

        try {
            response.setAction(command.getAction());
            List<LogsInfo> list = (List<LogsInfo>) command.getParam(0);
            LogsDispatcher.getInstance().publish(list);
        } catch (Exception e) {
            logger.error("Set logs to database error: ", e);
        }
        logger.debug("Finish");
    }
}
