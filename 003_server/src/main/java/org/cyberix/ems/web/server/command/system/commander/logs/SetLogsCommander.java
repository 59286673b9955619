/*
 * Accepts a single LogsInfo as the command's first parameter, stamps it with the server's current
 * time as its creation date and publishes it through the LogsDispatcher singleton, while the
 * response echoes the action. Any failure inside the try, including a parameter that is not a
 * LogsInfo, is logged through LogWriter.l and swallowed, so the caller receives no error.
 */
package org.cyberix.ems.web.server.command.system.commander.logs;

import java.util.Date;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.logs.LogsInfo;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.logs.LogsDispatcher;

public class SetLogsCommander extends Commander {
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        LogWriter.l.debug("Start");

        try {
            response.setAction(command.getAction());
            LogsInfo logs = (LogsInfo) command.getParam(0);
            logs.setCreateDate(new Date());
            LogsDispatcher.getInstance().publish(logs);

        } catch (Exception e) {
            LogWriter.l.error("Set logs to database error: ", e);
        }

        LogWriter.l.debug("Finish");
    }
}
