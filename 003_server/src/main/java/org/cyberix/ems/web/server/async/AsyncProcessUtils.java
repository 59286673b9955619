/*
 * Blocking helpers that wait for an asynchronous process held by AsyncProcessManager to end, or
 * report its status as text. Each wait first sleeps a fixed number of seconds so the process can
 * start. It then polls the manager once per second for at most repeatCount times. They return
 * false on timeout or interruption.
 */
package org.cyberix.ems.web.server.async;

import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.cyberix.ems.web.common.async.ProcessField;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.db.FieldCmd;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.server.LogWriter;

public class AsyncProcessUtils {

    @Deprecated
    public static boolean waitFinishAndTestSuccessOfAsyncProcess(String processName, int awaitStart, int repeatCount) {
        boolean res = false;
        try {
            TimeUnit.SECONDS.sleep(awaitStart);
        } catch (InterruptedException ie) {
            LogWriter.l.error(() -> "Awaiting process start " + processName + " was interrupted");
            return res;
        }
        FieldFilterManager manager = new FieldFilterManager();
        manager.addFilter(new FieldFilter(ProcessField.PROCESS_NAME.toString(), FieldCmd.EQ, processName));
        for (ProcessInfo processInfo : AsyncProcessManager.getInstance().getAllInfo(manager)) {
            if(processInfo.getProcessName().contains(processName)) {
                // Each matching process gets its own full repeatCount budget, so total waiting can
                // grow with the number of matches.
                res |= waitAsyncProcess(processInfo.getProcessName(), repeatCount);
            }
        }
        return res;
    }

    /**
     * Polls isAlreadyRunning by name, where null is taken as finished. Example: with repeatCount 3
     * it checks at most three times, about three seconds apart in total, then returns false; 0 or
     * less returns false without checking.
     */
    private static boolean waitAsyncProcess(String name, int repeatCount) {
        try {
            while(repeatCount > 0) {
                if (AsyncProcessManager.getInstance().isAlreadyRunning(name) == null) {
                    LogWriter.l.info(() -> "Process " + name + " has finished");
                    return true;
                }
                TimeUnit.SECONDS.sleep(1L);
                repeatCount--;
            }
        } catch (InterruptedException ie) {
            LogWriter.l.error(() -> "Awaiting process " + name + " was interrupted");
            return false;
        }
        return false;
    }

    /**
     * Same sleep and poll scheme as waitAsyncProcess, but keyed by process id and using isDone
     * instead of a running lookup.
     */
    public static boolean waitFinish(int id, int awaitStart, int repeatCount) {
        try {
            TimeUnit.SECONDS.sleep(awaitStart);
        } catch (InterruptedException ie) {
            LogWriter.l.error(() -> "Awaiting process start ID:" + id + " was interrupted");
            return false;
        }
        try {
            while(repeatCount > 0) {
                if (AsyncProcessManager.getInstance().isDone(id)) {
                    return true;
                }
                TimeUnit.SECONDS.sleep(1L);
                repeatCount--;
            }
        } catch (InterruptedException ie) {
            LogWriter.l.error(() -> "Awaiting process ID:" + id + " was interrupted");
            return false;
        }
        return false;
    }

    public static String getAsyncProcessStatusStr(Integer id) {
        // A missing status (null from the manager) becomes the text NOT_FOUND; otherwise the enum
        // constant's name is returned.
        return Optional.ofNullable(AsyncProcessManager.getInstance().getAsyncProcessStatus(id)).
                map(Enum::name).orElse("NOT_FOUND");
    }
}
