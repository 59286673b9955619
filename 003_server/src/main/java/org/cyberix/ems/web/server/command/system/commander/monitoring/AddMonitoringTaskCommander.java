/*
 * Handles a command that adds a monitoring task. It takes the task from the command's function and
 * refuses it when the service-task limit is reached. Otherwise it stores the task, returns its id
 * in the response and then registers it with the scheduler. Failures other than CyberixException
 * are logged and rethrown as SystemErrorException.
 */
package org.cyberix.ems.web.server.command.system.commander.monitoring;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.monitoring.MonitoringTaskObj;
import org.cyberix.ems.web.common.module.monitoring.RrdTaskField;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.module.monitoring.db.MonitoringTaskStorage;
import org.cyberix.ems.web.server.module.monitoring.scheduler.TaskScheduler;

/**
 * 
 * <p>
 * Title: AddMonitoringTaskCommander
 * </p>
 * 
 * <p>
 * Description: add new monitoring task to database
 * </p>
 */
public class AddMonitoringTaskCommander extends Commander {
    /**
     * @see Commander#handle(Command, Response, Logger)
     */
    @Override
    public void handle(Command command, Response response, Logger logger)
            throws CyberixException {
        logger.info("Start");
        MonitoringTaskObj taskObj;
        try {
            Function function = command.getFunction();
            // A payload of another type fails this cast with ClassCastException, which the generic
            // catch below logs and wraps.
            taskObj = (MonitoringTaskObj) function.getObject();
            if (taskObj == null) {
                throw new SystemErrorException(null,
                        new Object[] {"System error: \n No data."});
            }
            // Counts stored tasks whose RRD path contains "/service/". The SQL like pattern
            // matches the same substring that the check below tests on the new task.
            int count = MonitoringTaskStorage.getTaskCountByWhere("WHERE "
                    + RrdTaskField.RRD_PATH.toString()
                    + " like \"%/service/%\"");
            // Only service tasks are capped. With 100 stored, a new "/service/" task is rejected,
            // while tasks with other or null paths are still added.
            if (count >= 100 && taskObj.getRrdPath() != null
                    && taskObj.getRrdPath().contains("/service/")) {
                throw new CyberixException(Msg
                        .getMessage("pon_common.gui.ont.taskstopped.error"));
            }

            MonitoringTaskStorage.addTask(taskObj);
            // The id is read after the insert, and the scheduler is told last, so a failed insert
            // leaves the scheduler unchanged.
            response.setParam(taskObj.getId());
            TaskScheduler.getInstance().addTask(taskObj);
        } catch (CyberixException ex) {
            // Rethrown unchanged so the limit message reaches the caller instead of being wrapped
            // as a system error.
            throw ex;
        } catch (Exception e) {
            logger.error("error: ", e);
            throw new SystemErrorException(e, new Object[] {"System error adding data :\n", e});
        }
        logger.info("Finish");
    }
}
