/*
 * Runs published requests on a growing set of worker threads that all take from one shared,
 * unbounded FIFO queue. publish queues the request and, under the workers lock, adds a worker when
 * fewer workers are idle than requests wait and the cap is not reached. Each new worker gets a
 * fresh handler from the factory, whose start is called before the thread's. A worker loops taking
 * requests, raises its volatile busy flag while its handler runs, and counts successes and runtime
 * failures. hasActiveProcess and getInfo read the queue and these flags without locking. close
 * sets the closed flag, clears the queue, stops and interrupts every worker, then joins each.
 */
package org.cyberix.ems.web.common.pool;

import java.util.Collection;
import java.util.Date;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.cyberix.ems.web.common.logger.ILogger;

/**
 * Pool of worker threads, each running its own {@link Handler} from the factory. Published
 * requests wait in one queue; a new worker is added when none is idle, up to {@code maxSize}.
 *
 * @param <T> request type
 * @param <R> result type
 */
public class HandlersPool<T, R> {
    private final String name;
    private final HandlerFactory<T, R> factory;
    private final int maxSize;
    private final ILogger logger;
    /**
     * Unbounded and shared by every worker, so requests are taken in publish order by whichever
     * worker is free.
     */
    private final LinkedBlockingQueue<T> queue = new LinkedBlockingQueue<>();
    /**
     * A concurrent collection lets hasActiveProcess, getInfo and close iterate while publish adds
     * workers; additions happen only inside publish's lock on this collection.
     */
    private final Collection<Worker> workers = new ConcurrentLinkedQueue<>();
    private volatile boolean closed = false;

    public HandlersPool(String name, HandlerFactory<T, R> factory, int maxSize, ILogger logger) {
        this.name = name;
        this.factory = factory;
        // A maxSize of 0 or less becomes 1, so at least one worker can always be created.
        this.maxSize = maxSize > 0 ? maxSize : 1;
        this.logger = logger;
    }

    /** Queues the request for the next idle worker (adding one when none is idle). */
    public void publish(T obj) {
        // After close, and for null, the request is ignored without error; the queue itself would
        // refuse a null.
        if (closed || obj == null) {
            return;
        }
        // The lock makes count-and-add one step, so two concurrent publishers cannot both see too
        // few idle workers and together exceed maxSize.
        synchronized (workers) {
            queue.offer(obj);
            int idle = 0;
            for (Worker w : workers) {
                if (!w.busy) {
                    idle++;
                }
            }
            // Example: 2 workers, 1 idle, 2 requests now queued: 1 < 2 and 2 < maxSize 4, so a
            // third worker named name_2 is added.
            if (idle < queue.size() && workers.size() < maxSize) {
                Worker w = new Worker(factory.getHandler(), name + "_" + workers.size());
                workers.add(w);
                // The handler is started before the thread, so it is already started when the
                // worker hands it its first request.
                w.handler.start();
                w.start();
            }
        }
    }

    /** True while a worker handles a request or requests wait. */
    public boolean hasActiveProcess() {
        if (!queue.isEmpty()) {
            return true;
        }
        for (Worker w : workers) {
            if (w.busy) {
                return true;
            }
        }
        return false;
    }

    /** Drops the requests that wait. */
    public void clear() {
        int n = queue.size();
        queue.clear();
        if (logger != null && n > 0) {
            logger.debug("Pool '" + name + "': " + n + " waiting requests dropped");
        }
    }

    /** Stops every worker and its handler. */
    public void close() {
        // Set first so publish stops queueing and each worker loop ends after its current request.
        closed = true;
        queue.clear();
        for (Worker w : workers) {
            w.handler.stop();
            // The interrupt wakes workers blocked in take, whose loop then breaks.
            w.interrupt();
        }
        for (Worker w : workers) {
            try {
                // Waits at most 5 s per worker; the collection is cleared afterwards whether or
                // not the thread has ended.
                w.join(5000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops waiting for the remaining workers.
                Thread.currentThread().interrupt();
                break;
            }
        }
        workers.clear();
        if (logger != null) {
            logger.info("Pool '" + name + "' closed");
        }
    }

    public int getSize() {
        return workers.size();
    }

    public int getMaxSize() {
        return maxSize;
    }

    public String getName() {
        return name;
    }

    /** Workers whose thread is blocked on a monitor. */
    public int getBlockedHandlers() {
        int result = 0;
        for (Worker w : workers) {
            if (w.getState() == Thread.State.BLOCKED) {
                result++;
            }
        }
        return result;
    }

    public String getInfo() {
        StringBuilder sb = new StringBuilder(256);
        sb.append("Handlers pool '").append(name).append("': date = ").append(new Date());
        sb.append("; size = ").append(workers.size()).append("; max size = ").append(maxSize);
        sb.append("; waiting = ").append(queue.size());
        for (Worker w : workers) {
            sb.append("\n  - ").append(w.getName()).append(": busy = ").append(w.busy)
                    .append("; handled = ").append(w.handled).append("; errors = ").append(w.errors)
                    .append("; state = ").append(w.getState());
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return getInfo();
    }

    /**
     * One thread per handler; as a daemon it does not keep the JVM alive.
     */
    private final class Worker extends Thread {
        private final Handler<T, R> handler;
        private volatile boolean busy = false;
        /**
         * The counters are written only by the worker's own thread and read by getInfo from other
         * threads.
         */
        private volatile long handled = 0;
        private volatile long errors = 0;

        Worker(Handler<T, R> handler, String threadName) {
            super(threadName);
            this.handler = handler;
            // The handler gets the same name as its thread, e.g. pool_0.
            handler.setName(threadName);
            setDaemon(true);
        }

        @Override
        public void run() {
            while (!closed) {
                T obj;
                try {
                    // Blocks until a request arrives or close interrupts the thread.
                    obj = queue.take();
                } catch (InterruptedException e) {
                    break;
                }
                busy = true;
                try {
                    handler.handle(obj);
                    handled++;
                } catch (RuntimeException e) {
                    errors++;
                    if (logger != null) {
                        logger.error(e, "Pool '" + name + "': handler " + getName() + " failed");
                    }
                } finally {
                    // Cleared in finally so a failed request does not leave the worker shown as
                    // busy.
                    busy = false;
                }
            }
        }
    }
}
