/*
 * Starts the monitor job given as the command's first parameter through the monitor manager and
 * records the attempt as a MONITOR START log entry. The entry is sent from the finally block, with
 * OK on success and ERROR plus the exception text when the start fails, including when no
 * MonitorInfo was supplied.
 */
package org.cyberix.ems.web.server.command.system.commander.monitor;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsInfo;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.logs.LogsResultFlag;
import org.cyberix.ems.web.common.monitor.MonitorInfo;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.logs.LogsDispatcher;

public class StartMonitorCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        // Holds the exception being thrown, so the finally block can tell success from failure; it
        // is null only when startJob returned normally.
        CyberixException logExc = null;
        logger.info("Start");
        MonitorInfo monitorInfo = null;
        try {
            // получаем заданный на запуск монитор
            monitorInfo = command.getParam(0);
            // A missing monitor goes through the CyberixException branch, so it is logged as an
            // error with a null name.
            if (monitorInfo == null) {
                throw new CyberixException("MonitorInfo not found");
            }
            Server.getInstance().getMonitorManager().startJob(command.getUser(), monitorInfo);
        } catch (CyberixException ex) {
            logExc = ex;
            throw ex;
        } catch (Exception e) {
            logger.error("Start monitor error: ", e);
            String runName;
            if (monitorInfo == null) {
                runName = "MonitorInfo not found";
            } else {
                runName = monitorInfo.getJobRuName();
            }
            logExc = new SystemErrorException(e, "System error while monitor running '", runName, "': ", e.getMessage());
            throw logExc;
        } finally {
            sendLogs(monitorInfo, command.getUser().getNameAndInterface(), command.getClientInetAddress(), logExc);
        }
        logger.info("Finish");
    }

    /**
     * The log entry records the job name from getJobRuName, or null when no monitor was supplied,
     * and OK or ERROR depending on whether exc is null. The result text is the exception's
     * message, or its toString when the message is null.
     */
    private void sendLogs(MonitorInfo monitorInfo, String login, String host, Throwable exc) {
        LogsInfo logs = new LogsInfo(login, host, LogsMode.MONITOR, LogsFunction.START);
        // монитор может отсутствовать, если он не передан в команде
        logs.setName(monitorInfo == null ? null : monitorInfo.getJobRuName());
        logs.setResultFlag(exc == null ? LogsResultFlag.OK : LogsResultFlag.ERROR);
        if (exc != null) {
            if (exc.getMessage() != null) {
                logs.setResultText(exc.getMessage());
            } else {
                logs.setResultText(exc.toString());
            }
        }
        LogsDispatcher.getInstance().publish(logs);
    }
}
