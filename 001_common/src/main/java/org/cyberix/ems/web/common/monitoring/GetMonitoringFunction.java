/*
 * Command function that carries a monitoring task and a monitoring data object. Both start null
 * and are filled through the setters.
 */
package org.cyberix.ems.web.common.monitoring;

import org.cyberix.ems.web.common.module.monitoring.MonitoringTaskObj;
import org.cyberix.ems.web.common.module.monitoring.EmsMonitoringDataObj;
import org.cyberix.ems.web.common.command.Function;

/**
 * Function of the monitoring data command: the task and the data asked for.
 */
public class GetMonitoringFunction extends Function {
    private static final long serialVersionUID = 1L;

    private EmsMonitoringDataObj dataObj;
    private MonitoringTaskObj taskObj;

    public EmsMonitoringDataObj getDataObj() {
        return dataObj;
    }

    public void setDataObj(EmsMonitoringDataObj dataObj) {
        this.dataObj = dataObj;
    }

    public MonitoringTaskObj getTaskObj() {
        return taskObj;
    }

    public void setTaskObj(MonitoringTaskObj taskObj) {
        this.taskObj = taskObj;
    }
}
