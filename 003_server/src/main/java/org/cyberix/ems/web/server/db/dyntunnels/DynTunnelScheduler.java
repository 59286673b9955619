/*
 * Runs DynTunnelFitter periodically on a single-thread executor held by a lazily created
 * singleton. The interval starts at 60 seconds and is replaced by the wirelessCommon module
 * setting when that module exists. startScheduler and stopScheduler switch the repeating task on
 * and off under the instance lock. The executor itself stays alive between them.
 */
package org.cyberix.ems.web.server.db.dyntunnels;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.cyberix.ems.web.common.module.wireless.common.WirelessCommonConfig;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.ServerModule;

public class DynTunnelScheduler {

    private ScheduledThreadPoolExecutor dynTunnelFilterExecutor;
    private ScheduledFuture<?> scheduledFuture;
    private AtomicLong timerStartDelay;

    private static DynTunnelScheduler instance;

    private DynTunnelScheduler() {
    }

    /**
     * Executors are created before settings are read, because initSettings writes into
     * timerStartDelay. If the module is missing, the 60-second default stays.
     */
    public static synchronized DynTunnelScheduler getInstance() {
        if (instance == null) {
            DynTunnelScheduler handler = new DynTunnelScheduler();
            handler.initExecutors();
            handler.initSettings();
            instance = handler;
        }
        return instance;
    }

    private void initExecutors() {
        // One thread means two fitter runs never overlap.
        dynTunnelFilterExecutor = new ScheduledThreadPoolExecutor(1);
        // A cancelled periodic task is taken off the queue at once instead of waiting there.
        dynTunnelFilterExecutor.setRemoveOnCancelPolicy(true);
        timerStartDelay = new AtomicLong(60);
    }

    private void initSettings() {
        ServerModule serverModule = Server.getInstance().getModule("wirelessCommon");
        if (serverModule == null) {
            LogWriter.l.error(Convert.moduleAccessError("wirelessCommon"));
            return;
        }
        WirelessCommonConfig config = (WirelessCommonConfig) serverModule.getConfig();
        // The configured value is in seconds and becomes both the first delay and the period.
        setTimerStartDelay(config.getDynTunnelSchedulerDelayStartTime());
    }

    public void stopScheduler() {
        synchronized (this) {
            if (isSchedulerActive()) {
                // cancel(true) also interrupts a fitter run in progress. A later startScheduler
                // can schedule a new task.
                scheduledFuture.cancel(true);
            }
        }
    }

    public void startScheduler() {
        // When the executor is shut down no task can be scheduled, so this only logs and returns.
        if (!isExecutorActive()) {
            LogWriter.l.error("DynTunnelScheduler is terminated! Cannot start new tasks");
            return;
        }
        synchronized (this) {
            if (!isTaskActive()) {
                DynTunnelFitter dynTunnelTimerTask = new DynTunnelFitter();
                // Read at start time, so a new delay set afterwards takes effect only after a stop
                // and start.
                long delay = this.timerStartDelay.get();
                // With delay 60 the first run comes 60 s after start and then every 60 s. A run
                // longer than that delays the next one rather than overlapping it.
                scheduledFuture = dynTunnelFilterExecutor.scheduleAtFixedRate(dynTunnelTimerTask, delay, delay, TimeUnit.SECONDS);
            }
        }
    }

    public boolean isSchedulerActive() {
        return isExecutorActive() && isTaskActive();
    }

    private boolean isTaskActive() {
        return scheduledFuture != null && !scheduledFuture.isCancelled();
    }

    private boolean isExecutorActive() {
        return dynTunnelFilterExecutor != null && !dynTunnelFilterExecutor.isShutdown() && !dynTunnelFilterExecutor.isTerminated();
    }

    /**
     * Changes only the stored value; an already scheduled task keeps its old period.
     */
    public void setTimerStartDelay(long timerStartDelay) {
        this.timerStartDelay.set(timerStartDelay);
    }

    public String getInfo() {
        StringBuilder result = new StringBuilder(512);

        result.append("\nDynTunnelScheduler: ");

        result.append("\n\tIs executor active: ");
        result.append(isExecutorActive());

        result.append("\n\tIs scheduler active: ");
        result.append(isSchedulerActive());

        // The period printed is timerStartDelay, the same value used as the initial delay.
        result.append("\n\tPeriod, s: ");
        result.append(timerStartDelay.get());

        return result.toString();
    }
}
