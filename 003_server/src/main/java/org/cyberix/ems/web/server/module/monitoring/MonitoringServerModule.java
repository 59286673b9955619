/*
 * Mandatory monitoring module with no device type that drives the background task scheduler.
 * checkDb asks the task storage to verify its tables. start launches the shared scheduler thread
 * only when the system configuration enables monitoring tasks. close interrupts that thread if it
 * is alive and waits for it to end.
 */
package org.cyberix.ems.web.server.module.monitoring;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.system.SystemConfig;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.monitoring.db.MonitoringTaskStorage;
import org.cyberix.ems.web.server.module.monitoring.scheduler.TaskScheduler;
import org.cyberix.ems.web.server.tools.ServerTools;

/**
 * Класс, описывающий модуль мониторинга. {@link ServerModule}
 */
public class MonitoringServerModule extends ServerModule {

    /**
     * Создает экземпляр модуля мониторинга.
     */
    public MonitoringServerModule() {
        setDeviceType(null);
        setMandatory(true);
        setLanguageFilesDir("conf/module/monitoring/msg");
    }

    @Override
    public void checkDb() {
        MonitoringTaskStorage.checkMonitoringTables();
    }

    @Override
    public void start() throws CyberixException {
        SystemConfig systemConfig = ServerTools.getSystemConfig();
        // When monitoring tasks are disabled, the scheduler thread is never started, and close
        // later finds it not alive and skips the interrupt.
        if (systemConfig.isUseMonitoringTask()) {
            TaskScheduler scheduler = TaskScheduler.getInstance();
            scheduler.setLogger(getLogger());
            scheduler.setName("Monitoring-Thread");
            scheduler.start();
        }
    }

    @Override
    public void close() {
        // завершение процесса планирования задач
        try {
            TaskScheduler scheduler = TaskScheduler.getInstance();
            if (scheduler.isAlive()) {
                scheduler.interrupt();
                // The wait is capped at 1000 ms, so close returns even if the thread has not
                // finished by then.
                scheduler.join(1000L);
            }
        } catch (InterruptedException e) {
            getLogger().error("Error while waiting for the thread to terminate " + "Monitoring-Thread", e);
        }
    }

}
