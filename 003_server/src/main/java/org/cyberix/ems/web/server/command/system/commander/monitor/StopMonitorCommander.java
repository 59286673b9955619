/*
 * Stops a running monitor job for the requesting user and writes an audit entry for the attempt.
 * handle takes the MonitorInfo from the command's first parameter and asks the server's monitor
 * manager to stop that job. Its finally block always passes the outcome to sendLogs, which builds
 * a LogsInfo and publishes it through LogsDispatcher. Any failure is kept in logExc before it is
 * rethrown, so the audit entry can mark it as an error.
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

/**
 * 
 * <p>
 * Title: {@code StopMonitorCommander}
 * </p>
 * 
 * <p>
 * Description: Stop monitor scheduler job
 * </p>
 */
public class StopMonitorCommander extends Commander {

    /**
     * @see Commander#handle(Command, Response, Logger)
     */
    @Override
    public void handle(Command command, Response response, Logger logger)
        throws CyberixException {
        // Holds the exception that is about to be rethrown so the finally block can report it. It
        // stays null on success, which sendLogs turns into an OK result.
        CyberixException logExc = null;
        logger.info("Start");
        MonitorInfo monitorInfo = null;
        try {
            // A parameter of the wrong type raises ClassCastException here and leaves monitorInfo
            // null, so the error text falls back to "Can't get MonitorInfo".
            monitorInfo = (MonitorInfo) command.getParam(0);
            if (monitorInfo == null) {
                throw new CyberixException("Can't get MonitorInfo"); 
            }
            Server.getInstance().getMonitorManager().stopJob(
                command.getUser(), monitorInfo);
        } catch (CyberixException ex) {
            logExc = ex;
            // CyberixException passes through unwrapped; only other exceptions get the
            // SystemErrorException wrapper below.
            throw ex;
        } catch (Exception e) {
            logger.error("Interrupt monitor error: ", e);
            String str;
            if (monitorInfo == null) {
                str = "Can't get MonitorInfo"; 
            } else {
                str = monitorInfo.getJobRuName();
            }
            logExc = new SystemErrorException(e, new Object[] {
                "Error while trying to stop monitor '", str, "': ",
                e.getMessage()
            });
            throw logExc;
        } finally {
            // Runs on success and on failure, so every stop attempt produces exactly one audit
            // entry, even one with no MonitorInfo.
            sendLogs(monitorInfo, command.getUser().getName(), command
                .getClientInetAddress(), logExc);
        }
        logger.info("Finish");
    }

    /**
     * Send logs
     * @param monitorInfo monitor info, may be null
     * @param login login
     * @param host host
     * @param exc exception if failed
     */
    private void sendLogs(MonitorInfo monitorInfo, String login, String host,
        Throwable exc) {
        LogsInfo logs = new LogsInfo(login, host, LogsMode.MONITOR,
            LogsFunction.STOP);
        // A null info gives a null name instead of an exception, so logging cannot replace the
        // original failure.
        logs.setName((monitorInfo == null) ? null : monitorInfo.getJobRuName());
        logs
            .setResultFlag((exc == null) ? LogsResultFlag.OK
                : LogsResultFlag.ERROR);
        if (exc != null) {
            // Falls back to toString when the message is null, so the result text always holds at
            // least the exception class.
            if (exc.getMessage() != null) {
                logs.setResultText(exc.getMessage());
            } else {
                logs.setResultText(exc.toString());
            }
        }
        LogsDispatcher.getInstance().publish(logs);
    }
}
