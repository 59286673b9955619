/*
 * Runs background processes in a fixed pool of 20 daemon threads and keeps each one in an id-keyed
 * map after it finishes, so its ProcessInfo and messages can still be read. addProcess assigns an
 * increasing id, registers the process, submits it and gives the returned Future to the process
 * for cancelling; the query methods read the same map. start launches CheckOutTasksProcessor once,
 * and close cancels every process and shuts the pool down. Within this class, entries leave the
 * map through stopAndRemove with remove set and through clearCache.
 */
package org.cyberix.ems.web.server.async;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.AsyncMergeObject;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.filters.predicate.IpOwnerFilter;
import org.cyberix.ems.web.server.async.filters.predicate.LoginFilter;
import org.cyberix.ems.web.server.async.filters.predicate.ProcessNameFilter;
import org.cyberix.ems.web.server.async.filters.predicate.ProcessStatusFilter;
import org.cyberix.ems.web.server.command.system.commander.ontList.UpdateOntFwAsyncProcess;

/**
 * Runs the background processes (CyberixAsyncProcess) in a thread pool and keeps them until
 * CheckOutTasksProcessor or a user removes them. Started with start(), stopped with close().
 */
public class AsyncProcessManager {

    private static final AsyncProcessManager INSTANCE = new AsyncProcessManager();
    /** Threads of the pool. */
    private static final int POOL_SIZE = 20;

    /**
     * Concurrent map, so loops here may run while other threads add or remove processes without a
     * ConcurrentModificationException.
     */
    private final Map<Integer, CyberixAsyncProcess<?, ?>> processes = new ConcurrentHashMap<>();
    /**
     * Ids start at 1 and are never reused.
     */
    private final AtomicInteger idCounter = new AtomicInteger();
    /**
     * Core and maximum sizes are equal and the queue is unbounded, so at most 20 processes run at
     * once and the rest wait in the queue. Daemon threads do not keep the JVM alive.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), r -> {
                Thread t = new Thread(r, "AsyncProcess");
                t.setDaemon(true);
                return t;
            });
    private volatile boolean working;
    private CheckOutTasksProcessor checker;
    /**
     * Highest map size seen by addProcess, for the statistics text.
     */
    private volatile int statisticMaxSize;

    private AsyncProcessManager() {
        // Lets even core threads end after 60 s idle, so an idle pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
    }

    public static AsyncProcessManager getInstance() {
        return INSTANCE;
    }

    /** Starts the checker of expired processes. */
    public synchronized void start() {
        // A second start while working does nothing.
        if (working) {
            return;
        }
        working = true;
        checker = new CheckOutTasksProcessor();
        checker.setDaemon(true);
        checker.start();
    }

    /** Stops the checker and all processes. */
    public void stop() {
        close();
    }

    /** Stops the checker and all processes. */
    public synchronized void close() {
        // Processes are cancelled before shutdownNow interrupts the pool threads and drops queued
        // tasks. Shutdown cannot be undone for this pool: a later addProcess gets a
        // RejectedExecutionException from submit.
        working = false;
        if (checker != null) {
            checker.interrupt();
            checker = null;
        }
        for (CyberixAsyncProcess<?, ?> p : processes.values()) {
            p.cancel();
        }
        executor.shutdownNow();
    }

    public boolean getStartDelayedWorking() {
        return working;
    }

    public ThreadPoolExecutor getThreadPoolExecutor() {
        return executor;
    }

    /**
     * Registers and starts a process.
     *
     * @return the id of the process
     * @throws CyberixException when the process must be the only active one of its group and
     *                          another one of the group runs
     */
    public int addProcess(CyberixAsyncProcess<?, ?> process) throws CyberixException {
        // Linear scan of all kept processes; finished ones (isDone) are ignored, and groups are
        // compared as enum constants.
        if (process.isOnlyOneActive()) {
            for (CyberixAsyncProcess<?, ?> p : processes.values()) {
                if (p != process && !p.isDone() && p.getProcessGroup() == process.getProcessGroup()) {
                    LogWriter.l.info("Process '%s' not started: '%s' of group %s is active",
                            process.getInfo().getProcessName(), p.getInfo().getProcessName(), p.getProcessGroup());
                    throw new MessageException("Process '", p.getInfo().getProcessName(), "' of the same kind is running");
                }
            }
        }
        // The id is stored in the info and the process is registered before submit, so the running
        // process can already be found by its id.
        int id = idCounter.incrementAndGet();
        process.getInfo().setId(id);
        processes.put(id, process);
        // The process may start before setFuture runs; a cancel in that gap still reaches it
        // through its runner thread.
        process.setFuture(executor.submit(process));
        // For example, with 5 kept processes and a recorded peak of 4, the peak becomes 5.
        int size = processes.size();
        if (size > statisticMaxSize) {
            statisticMaxSize = size;
        }
        LogWriter.l.info("Process %d '%s' added", id, process.getInfo().getProcessName());
        return id;
    }

    /**
     * Registers and starts a process with the given step size.
     */
    public int addProcess(CyberixAsyncProcess<?, ?> process, int stepSize) throws CyberixException {
        // Overrides the step size only while the process still has the default of 1, since
        // setStepSize never stores less than 1.
        if (process.getStepSize() <= 1) {
            process.setStepSize(stepSize);
        }
        return addProcess(process);
    }

    public ProcessInfo getInfo(Integer id) {
        CyberixAsyncProcess<?, ?> p = id == null ? null : processes.get(id);
        return p == null ? null : p.getInfo();
    }

    public boolean isDone(int id) {
        CyberixAsyncProcess<?, ?> p = processes.get(id);
        // An unknown or removed id counts as done.
        return p == null || p.isDone();
    }

    public ProcessStatus getAsyncProcessStatus(Integer id) {
        ProcessInfo info = getInfo(id);
        return info == null ? null : info.getProcessStatus();
    }

    /** Messages of a process, or null. */
    public String getTaskMsg(Integer id) {
        CyberixAsyncProcess<?, ?> p = id == null ? null : processes.get(id);
        return p == null ? null : p.getMsg();
    }

    /**
     * @return the user of the running (not finished) process with this name, or null
     */
    public User isAlreadyRunning(String processName) {
        for (CyberixAsyncProcess<?, ?> p : processes.values()) {
            // A null name never matches, so the result is null.
            if (!p.isDone() && processName != null && processName.equals(p.getInfo().getProcessName())) {
                return p.getUser();
            }
        }
        return null;
    }

    /** Info of all processes that pass the filters (all when the manager is null). */
    public Collection<ProcessInfo> getAllInfo(FieldFilterManager manager) {
        Predicate<ProcessInfo> predicate = createPredicate(manager);
        Collection<ProcessInfo> result = new ArrayList<>();
        for (CyberixAsyncProcess<?, ?> p : processes.values()) {
            if (predicate.test(p.getInfo())) {
                result.add(p.getInfo());
            }
        }
        return result;
    }

    /**
     * @param onlyActive true to leave out finished processes
     */
    public Collection<ProcessInfo> getAllInfo(FieldFilterManager manager, boolean onlyActive) {
        // Built from the filtered list, so an info whose process was removed in between stays in
        // the result.
        Collection<ProcessInfo> result = getAllInfo(manager);
        if (onlyActive) {
            result.removeIf(i -> processes.containsKey(i.getId()) && processes.get(i.getId()).isDone());
        }
        return result;
    }

    /** Processes that pass the filters, packed for the GUI of the given session. */
    public AsyncMergeObject getMergeInfo(FieldFilterManager manager, String sessionId) {
        AsyncMergeObject result = new AsyncMergeObject();
        for (ProcessInfo info : getAllInfo(manager)) {
            result.add(info);
        }
        return result;
    }

    /** Cancels a process on request of a user. */
    public void interrupt(Integer id, String login, String ip) {
        CyberixAsyncProcess<?, ?> p = id == null ? null : processes.get(id);
        if (p != null) {
            LogWriter.l.info("Process %d '%s' interrupted by %s (%s)", id, p.getInfo().getProcessName(), login, ip);
            p.addMsg("Interrupted by " + login + " (" + ip + ")");
            // Unlike stopAndRemove, the status is set to CANCELED even when the process had
            // already finished.
            p.cancel();
            p.setStatus(ProcessStatus.CANCELED);
        }
    }

    /**
     * Stops a process and, when remove is true, forgets it.
     *
     * @param reason text added to the process messages, may be null
     */
    public void stopAndRemove(Integer id, String login, String ip, boolean remove, String reason) {
        CyberixAsyncProcess<?, ?> p = id == null ? null : processes.get(id);
        if (p == null) {
            return;
        }
        if (reason != null) {
            p.addMsg(reason);
        }
        // Only an unfinished process gets a new status: CANCELED without a reason,
        // CANCELED_WITH_ERROR with one. smartRemoveUpdateOntProcess passes null, so its processes
        // end CANCELED.
        if (!p.isDone()) {
            p.cancel();
            p.setStatus(reason == null ? ProcessStatus.CANCELED : ProcessStatus.CANCELED_WITH_ERROR);
        }
        // The change date is refreshed even for a process that was already finished.
        p.getInfo().setLastChangeDate(new Date());
        if (remove) {
            processes.remove(id);
        }
        LogWriter.l.info("Process %d '%s' stopped by %s (%s), removed=%s", id, p.getInfo().getProcessName(), login, ip,
                remove);
    }

    /**
     * Stops the ONT firmware update processes of the given serial numbers.
     */
    public void smartRemoveUpdateOntProcess(Collection<String> serials, boolean remove, String login, String ip) {
        // Removing entries from a ConcurrentHashMap while iterating over its entry set is allowed,
        // so stopAndRemove may remove inside this loop.
        for (Map.Entry<Integer, CyberixAsyncProcess<?, ?>> e : processes.entrySet()) {
            if (e.getValue() instanceof UpdateOntFwAsyncProcess) {
                UpdateOntFwAsyncProcess p = (UpdateOntFwAsyncProcess) e.getValue();
                // Update processes with no function are skipped.
                if (p.getFunction() != null && serials.contains(p.getFunction().getSerialNumber())) {
                    stopAndRemove(e.getKey(), login, ip, remove, null);
                }
            }
        }
    }

    /** Forgets the finished processes of a closed GUI session. */
    public void clearCache(String sessionId) {
        // Removes only finished processes of that session; a null session id removes nothing.
        processes.entrySet().removeIf(e -> e.getValue().isDone() && sessionId != null
                && sessionId.equals(e.getValue().getSessionId()));
    }

    /** Wakes the processes that wait for traps. */
    public void notifyTrapListeners() {
        for (CyberixAsyncProcess<?, ?> p : processes.values()) {
            // Only unfinished processes that declare a trap listener are woken.
            if (p.isHasTrapListener() && !p.isDone()) {
                p.myNotify();
            }
        }
    }

    public int getStatisticMaxSize() {
        return statisticMaxSize;
    }

    public StringBuilder getInfo() {
        StringBuilder sb = new StringBuilder("AsyncProcessManager: processes=").append(processes.size())
                .append(", max=").append(statisticMaxSize).append(", active threads=").append(executor.getActiveCount())
                .append(", queue=").append(executor.getQueue().size()).append('\n');
        for (CyberixAsyncProcess<?, ?> p : processes.values()) {
            sb.append('\t').append(p).append('\n');
        }
        return sb;
    }

    private static Predicate<ProcessInfo> createPredicate(FieldFilterManager manager) {
        // Starts with a predicate that accepts everything and ANDs one predicate per known filter;
        // for example, PROCESS_NAME and STATUS filters must both match.
        Predicate<ProcessInfo> result = i -> true;
        if (manager == null || manager.getFilters() == null) {
            return result;
        }
        for (Object o : manager.getFilters()) {
            if (!(o instanceof FieldFilter)) {
                continue;
            }
            FieldFilter f = (FieldFilter) o;
            // Filters with a null value and filters with an unknown name add no condition; OWNER
            // and LOGIN are the same condition, and so are PROCESS_STATUS and STATUS.
            String value = f.getValue() == null ? null : f.getValue().toString();
            if (value == null) {
                continue;
            }
            switch (String.valueOf(f.getName())) {
            case "PROCESS_NAME":
                result = result.and(new ProcessNameFilter(value));
                break;
            case "OWNER":
            case "LOGIN":
                result = result.and(new LoginFilter(value));
                break;
            case "IP_OWNER":
                result = result.and(new IpOwnerFilter(value));
                break;
            case "PROCESS_STATUS":
            case "STATUS":
                result = result.and(new ProcessStatusFilter(value));
                break;
            default:
                break;
            }
        }
        return result;
    }
}
