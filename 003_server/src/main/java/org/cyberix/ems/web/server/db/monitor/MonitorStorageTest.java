/*
 * Supplies a fixed in-memory set of two monitors in place of the file-based storage: one periodic
 * monitor and one run at server start. The field initialiser builds the set once per instance, and
 * both interface methods return that same set of objects. Nothing here reads files, the database
 * or the scheduler.
 */
package org.cyberix.ems.web.server.db.monitor;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Vector;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.monitor.JobType;
import org.cyberix.ems.web.common.monitor.MonitorInfo;

/**
 * Тестовая реализация хранилища мониторов
 */
public class MonitorStorageTest implements IMonitorStorage {

    /**
     * Тестовый набор данных
     */
    private Collection<MonitorInfo> monitors = createTestParams();

    /**
     * Возвращает список всех мониторов 
     * @param isStartServer признак старта сервера
     */
    @Override
    public Collection<MonitorInfo> getMonitors(final boolean isStartServer) throws CyberixException {
        // isStartServer is ignored. Every call returns the same collection, so changes a caller
        // makes are seen by later calls.
        return monitors;
    }

    /**
     * Функция возвращает список информации по мониторам
     * @return вектор мониторов
     */
    @Override
    public Vector<MonitorInfo> getMonitorsInfo() throws CyberixException {
        final Collection<MonitorInfo> params = getMonitors(false);

        // The Vector is new on each call, but its MonitorInfo elements are the shared test
        // objects.
        return new Vector<MonitorInfo>(params);
    }

    /**
     * Функция создает тестовую информацию по мониторам
     * @return набор мониторов
     */
    private Collection<MonitorInfo> createTestParams() {
        int id = 1;
        Collection<MonitorInfo> result = new LinkedList<MonitorInfo>();

        MonitorInfo param = new MonitorInfo();
        param.setId(id);
        // Quartz cron that fires every 20 seconds starting at second 0; the second monitor below
        // fires every 15 seconds.
        param.setCronDate("0/20 * * * * ?");
        param.setJobGroup("group1");
        param.setJobName("Monitor_" + id);
        param.setJobType(JobType.PERIOD);
        param.setLogFileName("handlers_pool");
        param.setMonitorClass("org.cyberix.ems.web.server.monitor.monitors.HandlersPoolMonitor");
        param.setTriggerGroup("group1");
        param.setTriggerName("Trigger_" + id);
        param.setJobRuName("Монитор_" + id);
        result.add(param);

        id++;
        param = new MonitorInfo();
        param.setId(id);
        param.setCronDate("0/15 * * * * ?");
        param.setJobGroup("group1");
        // Job and trigger names follow the id, giving Monitor_2 and Trigger_2 here.
        param.setJobName("Monitor_" + id);
        param.setJobType(JobType.START_SERVER);
        param.setLogFileName("alerts_sync");
        param.setMonitorClass("org.cyberix.ems.web.server.monitor.monitors.AlertsSynchronizedMonitor");
        param.setTriggerGroup("group1");
        param.setTriggerName("Trigger_" + id);
        param.setJobRuName("Монитор_" + id);
        result.add(param);

        return result;
    }

}
