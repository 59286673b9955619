/*
 * Background thread that keeps looping while the manager's getStartDelayedWorking is true. Each
 * pass scans every process record and removes expired ones through stopAndRemove. Removal rules
 * depend on the status action (complete, failed, progress). A separate storage-time limit read
 * from the system module config applies to every record. Between passes it sleeps
 * EmsConst.ASYNC_START_DELAY_TIMEOUT and records the pass time. Other threads can read that time
 * and task counts through the getters.
 */
package org.cyberix.ems.web.server.async;

import java.util.Collection;
import java.util.Date;

import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.system.SystemConfig;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.SystemServerModule;

public class CheckOutTasksProcessor extends Thread {

    /**
     * Empty until the first pass completes; afterwards the formatted time of the last finished
     * pass.
     */
    private String lastCheckDate = "";

    private static final String THREAD_NAME = "CheckOutTasksProcessor";

    /**
     * Storage limit passed to isKeepedToLongTime; stays 24 when the system module or its config
     * cannot be reached.
     */
    private int keepProcessesTime = 24;


    /**
     * Reads the limit once, so later config changes do not reach a running instance. Both failure
     * paths only log and keep the default.
     */
    public CheckOutTasksProcessor() {
        ServerModule module = Server.getInstance().getModule("system");

        if (module != null && module instanceof SystemServerModule) {
            SystemConfig config = (SystemConfig) module.getConfig();
            if (config != null) {
                this.keepProcessesTime = config.getKeepProcessesTime();
            } else {
                LogWriter.db.error(Convert.moduleAccessError("system"));
            }
        } else {
            LogWriter.db.error(Convert.moduleAccessError("system"));
        }

    }


    @Override
    public void run() {
        // Names whichever thread runs this, which is this thread itself when started through
        // start().
        Thread.currentThread().setName(CheckOutTasksProcessor.THREAD_NAME);
        LogWriter.l.debug("%s - run", Thread.currentThread().getName());
        try {
            // The flag is re-read each pass, so clearing it in the manager ends the loop after the
            // current pass and sleep.
            while (AsyncProcessManager.getInstance().getStartDelayedWorking()) {
                if (this.isInterrupted())
                    return;
                // A null filter fetches all records; the loop works on this snapshot for the whole
                // pass.
                Collection<ProcessInfo> taskListCol = AsyncProcessManager.getInstance().getAllInfo(null);
                if (taskListCol != null && !taskListCol.isEmpty()) {

                    for (ProcessInfo info : taskListCol) {
                        LogWriter.l.debug(Convert.concatObj(new Object[]{Thread.currentThread().getName(),
                                " - check - ", info.getProcessName(),
                                "; status ", info.getProcessStatus(),
                                "; time ", info.getStartDate(),
                                "; activityTimeout ", info.getActivityTimeout(),
                                "; last active ", info.getLastChangeDate()}));
                        // A status whose action is null makes the switch throw
                        // NullPointerException. The outer catch logs it and the thread stops.
                        switch (info.getProcessStatus().getAction()) {
                            case complete:
                                if (info.isCompleteStoreTimeExpired()) {
                                    // Finished and failed records are removed with flag true and
                                    // no reason once their own store time runs out.
                                    AsyncProcessManager.getInstance().stopAndRemove(info.getId(),
                                            CheckOutTasksProcessor.THREAD_NAME,
                                            "127.0.0.1", true, null);
                                }
                                break;
                            case failed:
                                if (info.isFailedStoreTimeExpired()) {
                                    AsyncProcessManager.getInstance().stopAndRemove(info.getId(),
                                            CheckOutTasksProcessor.THREAD_NAME,
                                            "127.0.0.1", true, null);
                                }
                                break;
                            case progress:
                                // Inactivity is tested before total lifetime, so a record that
                                // exceeds both is removed with the activity message. Both messages
                                // are filled with getActivityTimeout.
                                if (info.isInActiveTooLongTime()) {
                                    AsyncProcessManager.getInstance().stopAndRemove(info.getId(),
                                            CheckOutTasksProcessor.THREAD_NAME,
                                            "127.0.0.1", false, Msg.getMessage(
                                                    "system.panel.async_process.timeout.activity",
                                                    new Object[]{info.getActivityTimeout()}));
                                } else if (info.isExistExpired()) {
                                    AsyncProcessManager.getInstance().stopAndRemove(info.getId(),
                                            CheckOutTasksProcessor.THREAD_NAME,
                                            "127.0.0.1", false, Msg.getMessage(
                                                    "system.panel.async_process.timeout.existance",
                                                    new Object[]{info.getActivityTimeout()}));
                                }
                                break;
                            default:
                                break;
                        }
                        // Checked outside the switch, so it applies to every status, including
                        // records already handled by the switch in this pass.
                        if (info.isKeepedToLongTime(keepProcessesTime)) {
                            String reason = Msg.getMessage("system.panel.async_process.timeout.storage",
                                    new Object[]{keepProcessesTime});
                            AsyncProcessManager.getInstance().stopAndRemove(info.getId(),
                                    CheckOutTasksProcessor.THREAD_NAME,
                                    "127.0.0.1", true, reason);
                            LogWriter.l.debug("delete %d.%s : %s", info.getId(), info.getProcessName(), reason);
                        }
                    }
                } else {
                    LogWriter.l.debug("%s - task list is empty", Thread.currentThread().getName());
                }

                // Updated even when the list was empty, so it shows the checker is alive rather
                // than that anything was removed.
                lastCheckDate = Convert.getRussianDateTime(new Date());

                if (this.isInterrupted())
                    return;

                Thread.yield();
                try {
                    // An interrupt during the sleep is only logged, and the loop goes on to the
                    // next flag check.
                    Thread.sleep(EmsConst.ASYNC_START_DELAY_TIMEOUT);
                } catch (InterruptedException inExc) {
                    LogWriter.l.error("CheckOutTasksProcessor sleep error : ", inExc);
                }
            }
            LogWriter.l.info("Process finishing");
        } catch (Exception e){
            // Any other exception from a pass ends run after logging, so no further cleanup passes
            // happen in this thread.
            LogWriter.l.error(Msg.getMessage("system.panel.async_process.error.executon"), e);
        }
    }


    public int getCurrentTaskListSize() {
        // Counts all records on each call; a null collection counts as 0.
        Collection collection = AsyncProcessManager.getInstance().getAllInfo(null);
        if (collection != null)
            return collection.size();
        else
            return 0;
    }

    public int getCurrentTaskListSizeByStatus(ProcessStatus processStatus) {
        int notStarted = 0;
        Collection<ProcessInfo> collection = AsyncProcessManager.getInstance().getAllInfo(null);
        if (collection != null) {
            for (ProcessInfo info : collection) {
                // ProcessStatus is an enum, so == matches the same constant; any status can be
                // counted, not only one kind.
                if (info.getProcessStatus() == processStatus)
                    notStarted++;
            }
        }
        return notStarted;
    }

    public String getLastCheckDate() {
        return lastCheckDate;
    }
}
