/*
 * Deletes a batch of monitoring tasks and writes one audit entry for the whole batch. handle takes
 * a collection of MonitoringTaskObj from the command's function and removes each task, first from
 * the TaskScheduler and then from MonitoringTaskStorage. In finally it hands the collection and
 * any captured exception to sendLogs. sendLogs joins the task keys into one name and publishes a
 * LogsInfo flagged OK or ERROR.
 */
package org.cyberix.ems.web.server.command.system.commander.monitoring;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsInfo;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.logs.LogsResultFlag;
import org.cyberix.ems.web.common.module.monitoring.MonitoringTaskObj;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.logs.LogsDispatcher;
import org.cyberix.ems.web.server.module.monitoring.db.MonitoringTaskStorage;
import org.cyberix.ems.web.server.module.monitoring.scheduler.TaskScheduler;

/**
 * 
 * <p>
 * Title: DeleteMonitoringTaskCommander
 * </p>
 * 
 * <p>
 * Description: delete monitoring task from database
 * </p>
 */
public class DeleteMonitoringTaskCommander extends Commander {
    /**
     * @see Commander#handle(Command, Response, Logger)
     */
    @SuppressWarnings("unchecked")
    @Override
    public void handle(Command command, Response response, Logger logger)
            throws CyberixException {
        Collection<MonitoringTaskObj> taskObjs = null;
        // Set before each rethrow so the finally block can mark the audit entry as an error; null
        // means the loop finished.
        CyberixException logExc = null;
        logger.info("Start");
        try {
            Function function = command.getFunction();
            taskObjs = (Collection<MonitoringTaskObj>) function.getObject();
            // A missing or empty collection fails at once, and because the finally check below
            // needs a non-empty collection, no audit entry is written in that case.
            if ((taskObjs == null) || taskObjs.isEmpty()) {
                throw new SystemErrorException(null,
                        new Object[] {"System error :\n No data."});
            }
            // Locking on the class object makes concurrent delete commands run their loops one at
            // a time, across all instances of this commander.
            synchronized (DeleteMonitoringTaskCommander.class) {
                for (MonitoringTaskObj taskObj: taskObjs) {
                    // Null elements are skipped and processing goes on with the rest.
                    if (taskObj == null) {
                        continue;
                    }
                    // Each task leaves the scheduler before its stored record is deleted. If
                    // something fails partway through, earlier tasks are already gone and later
                    // ones are untouched.
                    TaskScheduler.getInstance().deleteTask(taskObj);
                    MonitoringTaskStorage.deleteTask(taskObj);
                }
            }
        } catch (CyberixException ex) {
            logExc = ex;
            throw ex;
        } catch (Exception e) {
            logger.error("error: ", e);
            logExc = new SystemErrorException(e, new Object[] {
                "System error deleting data: ", e.getMessage()
            });
            throw logExc;
        } finally {
            if ((taskObjs != null) && !taskObjs.isEmpty()) { 
                sendLogs(taskObjs, command.getUser().getName(), command
                    .getClientInetAddress(), logExc);
            }
        }
        logger.info("Finish");
    }

    /**
     * Send logs
     * @param monitorInfos
     * monitor infos
     * @param login login
     * @param host host
     * @param exc exception if failed
     */
    private void sendLogs(Collection<MonitoringTaskObj> monitorInfos,
        String login, String host, Throwable exc) {
        LogsInfo logs = new LogsInfo(login, host, LogsMode.MONITORING,
            LogsFunction.DELETE);
        // Builds a comma-separated key list; for example, keys "a" and "b" give "a, b". The
        // separator is added only once the builder already holds text.
        StringBuilder name = new StringBuilder();
        for (MonitoringTaskObj taskObj : monitorInfos) {
            if (name.length() > 0) {
                name.append(", ");
            }
            name.append(taskObj.getKey());
        }
        logs.setName(name.toString());
        logs.setResultFlag((exc == null) ? LogsResultFlag.OK
            : LogsResultFlag.ERROR);
        // Falls back to toString when the message is null, so an error entry always carries some
        // result text.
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
