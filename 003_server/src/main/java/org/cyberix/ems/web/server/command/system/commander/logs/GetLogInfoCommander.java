/*
 * Loads one log record by the id in the command's DbInfoFunction through LogsStorage and adds it
 * to the response as a parameter. A CyberixException passes through unchanged, and any other
 * exception is logged and wrapped in a SystemErrorException.
 */
package org.cyberix.ems.web.server.command.system.commander.logs;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.logs.DbInfoFunction;
import org.cyberix.ems.web.common.logs.LogsInfo;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.LogsStorage;

public class GetLogInfoCommander extends Commander {
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.info("Start");

        try {
            DbInfoFunction function = command.getFunction();

            LogsInfo result = LogsStorage.getLogInfo(function.getLogInfoId(), logger);
            response.addParam(result);

        } catch (CyberixException ex) {
            // Rethrown as-is so that an error built lower down keeps its own type and message
            // instead of being wrapped by the branch below.
            throw ex;
        } catch (Exception e) {
            logger.error("loaded from database error: ", e);
            throw new SystemErrorException(e, "System error :\n", e);
        }

        logger.info("Finish");
    }
}
