/*
 * Creates an instance of the monitor class named in the command's MonitorInfo by reflection and
 * returns its getAdditionalInfo string as the response parameter. The instance is new for each
 * request and is not started or scheduled here.
 */
package org.cyberix.ems.web.server.command.system.commander.monitor;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.monitor.MonitorFunction;
import org.cyberix.ems.web.common.monitor.MonitorInfo;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.monitor.Monitor;

public class GetMonitorAdditionalCommander extends Commander {
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("GetMonitorAdditionalCommander.handle");
        // Starts as unknown so that the error message still names something when a failure comes
        // before the job name is read, for example a function of the wrong type.
        String name = "unknown";
        try {
            //noinspection unchecked
            MonitorFunction monitorFunction = (MonitorFunction) command.getFunction();
            MonitorInfo monitorInfo = monitorFunction.getMonitorInfo();
            name = monitorInfo.getJobName();
            // This needs a Monitor subclass with a no-argument constructor; otherwise the
            // reflection error is wrapped into a SystemErrorException.
            Monitor monitor = Class.forName(monitorInfo.getMonitorClass(), false, GetMonitorAdditionalCommander.class.getClassLoader())
                    .asSubclass(Monitor.class).getDeclaredConstructor().newInstance();
            String result = monitor.getAdditionalInfo();
            response.addParam(result);
        } catch (CyberixException ex) {
            throw ex;
        } catch (Exception e) {
            logger.error("GetMonitorAdditionalCommander error: ", e);
            throw new SystemErrorException(e, "System error while getting additional info for monitor '", name, "':\n", e);
        }
        logger.debug("Finish");
    }
}
