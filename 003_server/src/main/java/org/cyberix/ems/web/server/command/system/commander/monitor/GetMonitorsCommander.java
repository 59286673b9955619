/*
 * Returns the list of monitor descriptions from the MonitorStorage singleton as one response
 * parameter; the command's contents are not read. Cyberix exceptions pass through unchanged, and
 * other failures are logged and wrapped in a SystemErrorException.
 */
package org.cyberix.ems.web.server.command.system.commander.monitor;

import java.util.Vector;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.monitor.MonitorInfo;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.monitor.MonitorStorage;

public class GetMonitorsCommander extends Commander {
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");
        try {
            // получаем список мониторов
            Vector<MonitorInfo> result = MonitorStorage.getInstance().getMonitorsInfo();
            // The whole Vector is added as a single parameter, not one parameter for each monitor.
            response.addParam(result);
        } catch (CyberixException ex) {
            throw ex;
        } catch (Exception e) {
            logger.error("loaded from database error: ", e);
            throw new SystemErrorException(e, "System error while monitors getting:\n", e);
        }

        logger.debug("Finish");
    }
}
