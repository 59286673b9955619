/*
 * Base for a server background task that the manager runs once on a pool thread through call. call
 * records the running thread, marks the info WORKED and runs doInBackground. It maps an
 * interruption to CANCELED and any other throwable to FATAL_ERROR, and a status still WORKED or
 * TO_CONTINUE at the end becomes FINISHED or CANCELED. Subclasses report through publish, which
 * advances step-based progress, adds messages and status to the shared ProcessInfo, and passes the
 * carried object to processResp. cancel sets a flag, cancels the Future, interrupts the runner and
 * wakes any thread waiting on this object, so long work should poll isCancelled.
 */
package org.cyberix.ems.web.server.async;

import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.async.ProcessStatusAction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.server.LogWriter;

/**
 * Base of the server's background processes. A process runs doInBackground once in the
 * AsyncProcessManager pool; it reports with publish(AsyncResponse), which updates its
 * ProcessInfo and hands the carried object to processResp.
 *
 * @param <T> type of intermediate results
 * @param <F> function the process was started with
 */
public abstract class CyberixAsyncProcess<T, F> implements Callable<ProcessInfo> {

    /** Groups of processes; a process that is "only one active" excludes others of its group. */
    public enum ProcessGroup {
        TREE, SAVE_CONFIG, SSID, COMMON, AP_INIT
    }

    /** Default inactivity timeout, s. */
    public static final long DEFAULT_ACTIVITY_TIMEOUT = 600;

    private final User user;
    private final String sessionId;
    private final F function;
    private final ProcessInfo info;
    private final StringBuilder msgs = new StringBuilder();
    /**
     * Volatile because cancel runs on a different thread from the worker that reads these values.
     */
    private volatile boolean cancelled;
    private volatile Future<?> future;
    private volatile Thread runner;
    private int step;
    /**
     * Never below 1 once set through setStepSize, so setStep never divides by zero.
     */
    private int stepSize = 1;
    private long activityTimeout = DEFAULT_ACTIVITY_TIMEOUT;
    private String warningMessage;
    private String groupName;
    /** False when the process keeps its work out of the user action logs. */
    private volatile boolean needLog = true;

    public CyberixAsyncProcess(User user, String sessionId, String processName, F function) {
        this.user = user;
        this.sessionId = sessionId;
        this.function = function;
        this.info = new ProcessInfo();
        info.setProcessName(processName);
        // A null user gives an empty owner and IP.
        info.setOwner(user == null ? "" : user.getName());
        info.setIpOwner(user == null ? "" : user.getHost());
        // TO_CONTINUE is not a done status, so a queued process already counts as active in the
        // manager's group check.
        info.setProcessStatus(ProcessStatus.TO_CONTINUE);
        info.setActivityTimeout(activityTimeout);
        info.setLastChangeDate(new Date());
    }

    /**
     * @param groupName name of the group of processes this one belongs to (for display)
     */
    public CyberixAsyncProcess(User user, String sessionId, String groupName, String processName, F function) {
        this(user, sessionId, processName, function);
        this.groupName = groupName;
    }

    public CyberixAsyncProcess(User user, String sessionId, String processName, F function, int stepSize) {
        this(user, sessionId, processName, function);
        setStepSize(stepSize);
    }

    /** The work of the process. */
    protected abstract ProcessInfo doInBackground() throws Exception;

    /** Receives each intermediate result published by the process. */
    public abstract void processResp(T resp);

    /** Group of this process. */
    public ProcessGroup getProcessGroup() {
        return ProcessGroup.COMMON;
    }

    /** True when no second process of the same group may run at the same time. */
    public boolean isOnlyOneActive() {
        return false;
    }

    /** True when the process waits for traps (it is then woken by myNotify). */
    public boolean isHasTrapListener() {
        return false;
    }

    /** Wakes a process that waits for a trap. */
    public void myNotify() {
        // notifyAll needs this object's monitor, so waiting processes must wait on this same
        // object to be woken.
        synchronized (this) {
            notifyAll();
        }
    }

    /** Longest life time of the process, ms; 0 means unlimited. */
    public long getExistTimeout() {
        return 0;
    }

    /** Runs the process in the pool thread. */
    @Override
    public final ProcessInfo call() {
        // Recorded so that cancel can interrupt this thread; it is cleared in finally so a later
        // cancel does not interrupt a pool thread that has moved on to other work.
        runner = Thread.currentThread();
        info.setStartDate(new Date());
        setStatus(ProcessStatus.WORKED);
        try {
            doInBackground();
        } catch (InterruptedException e) {
            publish(new AsyncResponse<T>(ProcessStatus.CANCELED, ""));
        } catch (Throwable e) {
            LogWriter.l.error("Async process '%s' failed: %s", info.getProcessName(), e);
            // String.valueOf turns a null exception message into the text "null".
            publish(new AsyncResponse<T>(ProcessStatus.FATAL_ERROR, String.valueOf(e.getMessage())));
        } finally {
            runner = null;
            // A final status set during the work, such as FATAL_ERROR or one published by the
            // subclass, is kept; otherwise the cancel flag decides between CANCELED and FINISHED.
            if (info.getProcessStatus() == ProcessStatus.WORKED || info.getProcessStatus() == ProcessStatus.TO_CONTINUE) {
                setStatus(cancelled ? ProcessStatus.CANCELED : ProcessStatus.FINISHED);
            }
            // A stop date set by setStatus or by a response is kept.
            if (info.getStopDate() == null) {
                info.setStopDate(new Date());
            }
        }
        return info;
    }

    /**
     * Runs this process in the thread of the parent process; its messages go to both.
     */
    public ProcessStatus executeAsSubTask(CyberixAsyncProcess<?, ?> parent, int id) {
        // An id of 0 keeps the process's current id.
        if (id != 0) {
            info.setId(id);
        }
        // Runs in the caller's thread; messages go to the parent only after the subprocess ends.
        ProcessInfo result = call();
        if (parent != null && msgs.length() > 0) {
            parent.addMsg(msgs.toString());
        }
        return result.getProcessStatus();
    }

    /** Display name of the group given at creation, or null. */
    public String getGroupName() {
        return groupName;
    }

    /**
     * Receives the responses published by the process, in the publishing thread, after they were
     * applied to the process info. Does nothing by default.
     */
    protected void process(java.util.List<AsyncResponse<T>> chunks) {
    }

    /**
     * Reports one response: status, progress, message and the carried object.
     */
    @SuppressWarnings("unchecked")
    public void publish(AsyncResponse<?> resp) {
        if (resp == null) {
            return;
        }
        info.setLastChangeDate(new Date());
        // Each publish counts as one step unless marked noStep; with a step size of 4, the third
        // publish sets progress to 75.
        if (!resp.isNoStep()) {
            setStep(step + 1);
        }
        // A negative progress means none was given.
        if (resp.getProgress() >= 0) {
            setProgress(resp.getProgress());
        }
        if (resp.getMsg() != null) {
            addMsg(resp.getMsg());
        }
        if (resp.getException() != null) {
            addMsg(resp.getException().getMessage());
        }
        ProcessStatus type = resp.getType();
        // RESPONSE and WARN responses leave the status unchanged.
        if (type != null && type != ProcessStatus.RESPONSE && type != ProcessStatus.WARN) {
            setStatus(type);
        }
        // FINISHED always forces progress to 100, after any step-based value.
        if (type == ProcessStatus.FINISHED) {
            setProgress(100);
        }
        if (resp.getStopDate() != null) {
            info.setStopDate(resp.getStopDate());
        }
        if (resp.getObject() != null) {
            try {
                // The cast is unchecked, so a wrong type shows up as a ClassCastException from
                // processResp; the object's text is then added as a message instead.
                processResp((T) resp.getObject());
            } catch (ClassCastException e) {
                addMsg(String.valueOf(resp.getObject()));
            }
        }
        // process receives a one-element list, only after all the updates above were applied to
        // the info.
        process(java.util.Collections.singletonList((AsyncResponse<T>) resp));
    }

    /** Adds a line to the messages of the process. */
    public void addMsg(Object msg) {
        if (msg == null) {
            return;
        }
        // Locking msgs keeps concurrent addMsg and getMsg from interleaving and keeps the local
        // text and the info messages in the same order.
        synchronized (msgs) {
            if (msgs.length() > 0) {
                msgs.append('\n');
            }
            msgs.append(msg);
            info.addMsg(String.valueOf(msg));
        }
    }

    /** All messages of the process. */
    public String getMsg() {
        synchronized (msgs) {
            return msgs.toString();
        }
    }

    /** Asks the process to stop and interrupts its thread. */
    public void cancel() {
        // The flag is set first, so isCancelled is true even if the task has not started yet.
        cancelled = true;
        Future<?> f = future;
        if (f != null) {
            // Cancelling the Future keeps a still-queued task from running.
            f.cancel(true);
        }
        Thread t = runner;
        if (t != null) {
            t.interrupt();
        }
        // Wakes a process waiting for a trap so it can see the flag.
        myNotify();
    }

    public boolean isCancelled() {
        // Also true when the calling thread is interrupted, which matters when the runner thread
        // calls it.
        return cancelled || Thread.currentThread().isInterrupted();
    }

    void setFuture(Future<?> future) {
        this.future = future;
    }

    boolean isDone() {
        // Done means the status action is complete or failed; a null status is not done.
        ProcessStatusAction a = info.getProcessStatus() == null ? null : info.getProcessStatus().getAction();
        return a == ProcessStatusAction.complete || a == ProcessStatusAction.failed;
    }

    public void setStatus(ProcessStatus status) {
        info.setProcessStatus(status);
        info.setLastChangeDate(new Date());
        ProcessStatusAction a = status == null ? null : status.getAction();
        // Each terminal status overwrites the stop date with the current time.
        if (a == ProcessStatusAction.complete || a == ProcessStatusAction.failed) {
            info.setStopDate(new Date());
        }
    }

    public ProcessInfo getInfo() {
        return info;
    }

    public User getUser() {
        return user;
    }

    /** Login of the user who started the process ("" when none). */
    public String getUserName() {
        return user == null ? "" : user.getName();
    }

    public boolean isNeedLog() {
        return needLog;
    }

    public void setNeedLog(boolean needLog) {
        this.needLog = needLog;
    }

    public String getSessionId() {
        return sessionId;
    }

    public F getFunction() {
        return function;
    }

    public int getProgress() {
        return info.getProgress();
    }

    public void setProgress(int progress) {
        // Clamped to 0 to 100; for example, 130 becomes 100 and -5 becomes 0.
        info.setProgress(Math.max(0, Math.min(100, progress)));
    }

    public void setStep(int step) {
        this.step = step;
        if (stepSize > 0) {
            // Integer division: step 1 of a step size of 3 gives 33.
            setProgress(step * 100 / stepSize);
        }
    }

    public int getStepSize() {
        return stepSize;
    }

    public void setStepSize(int stepSize) {
        // Zero or negative sizes become 1.
        this.stepSize = stepSize <= 0 ? 1 : stepSize;
    }

    public long getActivityTimeout() {
        return activityTimeout;
    }

    public void setActivityTimeout(long activityTimeout) {
        this.activityTimeout = activityTimeout;
        // Keeps the info's timeout equal to the field.
        info.setActivityTimeout(activityTimeout);
    }

    public String getWarningMessage() {
        return warningMessage;
    }

    public void setWarningMessage(String warningMessage) {
        this.warningMessage = warningMessage;
        // The warning is also added as a message; addMsg skips null.
        addMsg(warningMessage);
    }

    @Override
    public String toString() {
        return info.getId() + "." + info.getProcessName() + " [" + info.getProcessStatus() + "]";
    }
}
