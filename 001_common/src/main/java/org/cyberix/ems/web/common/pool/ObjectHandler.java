/*
 * Decouples any number of producer threads from one consumer thread. Producers call publish into a
 * queue limited by maxSize, and the thread started by startHandler drains it in batches into the
 * subclass's handle. The queue holds Object rather than T so the private STOP marker can travel
 * through it. stopHandler clears running and queues STOP, which either ends the poll or is met
 * inside a drained batch, and then everything still queued is handled. Atomic counters of
 * published, dropped and failed work and of handle time are read by getInfo from any thread, and
 * listeners get one event per batch on the worker thread.
 */
package org.cyberix.ems.web.common.pool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.cyberix.ems.web.common.exception.CyberixException;

/**
 * Queue worker: objects given to {@link #publish} are taken by one worker thread and handed to
 * {@link #handle(List)} in picks of at most {@code maxPickSize}.
 * <p>
 * Cycle of the worker: while not started it calls {@link #waitRunning()} and polls the queue for
 * {@code takeSleep} ms; the first object marks the handler started. While started it polls for
 * {@code delay} ms (or {@code takeSleep} when no delay is set) and calls {@link #handleEmpty()} when
 * nothing arrives. {@link #resetStarted()} returns it to the not-started state. A failing pick goes
 * to {@link #handleError(Exception)}. {@link #stopHandler()} lets the worker hand on what is
 * already queued, then ends the thread.
 *
 * @param <T> queued object type
 */
public abstract class ObjectHandler<T> implements Runnable {
    private static final Logger LOG = Logger.getLogger(ObjectHandler.class.getName());
    /** Wakes the worker on stop. */
    private static final Object STOP = new Object();
    /**
     * Upper bound for stopHandler's wait on the worker thread.
     */
    private static final long JOIN_TIMEOUT_MS = 30000;

    private final LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<>();
    private final List<ActionListener> processListeners = new CopyOnWriteArrayList<>();
    private final AtomicLong allCounter = new AtomicLong();
    private final AtomicLong dropCounter = new AtomicLong();
    private final AtomicLong errorCounter = new AtomicLong();
    private final AtomicLong totalWorkMs = new AtomicLong();

    private String title;
    private String subTitle;
    private String name;
    /**
     * 0 or less means the queue is unlimited.
     */
    private volatile int maxSize = 0;
    /**
     * Default batch size; the setter keeps it at least 1.
     */
    private volatile int maxPickSize = 100;
    private volatile long takeSleep = 1000;
    private volatile long delay = 0;
    private volatile boolean running = false;
    private volatile boolean started = false;
    /**
     * Volatile because stopHandler reads it from another thread to join it.
     */
    private volatile Thread thread;

    /** Handles one pick of queued objects. */
    protected abstract void handle(List<T> objects) throws CyberixException;

    /** Called when the started handler gets nothing within the delay. */
    protected abstract void handleEmpty();

    /** Called each time the not-started handler waits for the first object. */
    protected abstract void waitRunning();

    /** Called with the exception of a failed pick. */
    protected abstract void handleError(Exception exc);

    /** Applies settings. */
    public abstract void setProperties(Properties props) throws CyberixException;

    /**
     * Queues one object. When the queue already holds {@code maxSize} objects (maxSize > 0), the
     * object is dropped and counted.
     */
    public void publish(T obj) {
        if (obj == null) {
            return;
        }
        // Dropped objects are counted here too, so all equals queued plus dropped. Example:
        // maxSize 10 and 10 queued: the 11th object is dropped, giving all 11 and dropped 1.
        allCounter.incrementAndGet();
        if (maxSize > 0 && queue.size() >= maxSize) {
            dropCounter.incrementAndGet();
            LOG.log(Level.FINE, "{0}: queue is full ({1}), object dropped", new Object[]{getName(), maxSize});
            return;
        }
        queue.offer(obj);
    }

    /** Queues every object of the collection. */
    public void publish(Collection<T> objects) {
        if (objects == null) {
            return;
        }
        for (T obj : objects) {
            // Each object goes through the single-object publish, so nulls are skipped and the
            // size limit is checked per object.
            publish(obj);
        }
    }

    /** Starts the worker thread (does nothing when it runs already). */
    public synchronized void startHandler() {
        // A new thread is made after the old one has ended or after stopHandler; started is reset
        // so it begins in the waiting state.
        if (running && thread != null && thread.isAlive()) {
            return;
        }
        // Set before the thread starts so its loop does not end at once.
        running = true;
        started = false;
        Thread t = new Thread(this, getName());
        t.setDaemon(true);
        thread = t;
        t.start();
    }

    /**
     * Stops the worker: what is queued already is still handled, then the thread ends. Waits for
     * the thread unless called from it.
     */
    public void stopHandler() {
        Thread t;
        // Shares the lock with startHandler so a stop and a start cannot interleave.
        synchronized (this) {
            if (!running) {
                return;
            }
            running = false;
            t = thread;
            // STOP goes in behind the objects already queued, and it also wakes a worker that is
            // blocked in poll.
            queue.offer(STOP);
        }
        // No join when the worker itself calls stop, for example from handle, since it would wait
        // on itself for the whole timeout.
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(JOIN_TIMEOUT_MS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller.
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public void run() {
        try {
            while (running) {
                long timeout;
                if (!started) {
                    waitRunning();
                    // Before the first object the worker calls waitRunning on every cycle and
                    // waits takeSleep ms.
                    timeout = takeSleep;
                } else {
                    // Example: delay 0 and takeSleep 1000 wait 1000 ms; delay 200 waits 200 ms.
                    timeout = delay > 0 ? delay : takeSleep;
                }
                Object first;
                try {
                    // At least 1 ms, so a takeSleep or delay of 0 or less does not turn the loop
                    // into a non-blocking spin.
                    first = queue.poll(Math.max(1, timeout), TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    // An interrupt ends the loop only when running was already cleared; otherwise
                    // the cycle starts again.
                    if (!running) {
                        break;
                    }
                    continue;
                }
                if (first == STOP) {
                    break;
                }
                if (first == null) {
                    // handleEmpty is called only once started; before that only waitRunning runs.
                    if (started) {
                        handleEmpty();
                    }
                    continue;
                }
                // The first real object switches the worker into the started mode.
                started = true;
                process(first);
            }
            // Hand on what was queued before the stop.
            Object rest;
            // Handles objects left behind STOP, or queued after it, until the queue is empty;
            // process may drain more of them per pick.
            while ((rest = queue.poll()) != null) {
                if (rest != STOP) {
                    process(rest);
                }
            }
        } catch (RuntimeException e) {
            LOG.log(Level.SEVERE, getName() + ": worker failed", e);
        }
    }

    @SuppressWarnings("unchecked")
    private void process(Object first) {
        // The batch is the polled object plus up to maxPickSize - 1 drained ones. Example:
        // maxPickSize 100 with 250 waiting gives 1 + 99 = 100, and 150 stay for later cycles.
        List<T> pick = new ArrayList<>();
        pick.add((T) first);
        List<Object> more = new ArrayList<>();
        // Math.max(0, …) keeps the drain limit from going negative.
        queue.drainTo(more, Math.max(0, maxPickSize - 1));
        for (Object o : more) {
            if (o == STOP) {
                // STOP found in a drained batch ends the loop after this batch; the objects
                // drained with it are still handled.
                running = false;
            } else {
                pick.add((T) o);
            }
        }
        long start = System.currentTimeMillis();
        try {
            handle(pick);
        } catch (Exception e) {
            errorCounter.incrementAndGet();
            try {
                handleError(e);
            } catch (RuntimeException re) {
                LOG.log(Level.SEVERE, getName() + ": handleError failed", re);
            }
        } finally {
            // Work time is added for failed batches too.
            long work = System.currentTimeMillis() - start;
            totalWorkMs.addAndGet(work);
            if (!processListeners.isEmpty()) {
                // The event carries the work time in ms as its source and the batch size in its id
                // field, with command "process".
                ActionEvent event = new ActionEvent(Long.valueOf(work), pick.size(), "process");
                for (ActionListener l : processListeners) {
                    try {
                        l.actionPerformed(event);
                    } catch (RuntimeException re) {
                        LOG.log(Level.FINE, getName() + ": listener failed", re);
                    }
                }
            }
        }
    }

    /** The listener gets an event per handled pick; its source is the work time (Long, ms). */
    public void subscribeForRequestProcess(ActionListener listener) {
        if (listener != null) {
            processListeners.add(listener);
        }
    }

    /** Marks the handler as not started: the next object opens a new series. */
    public void resetStarted() {
        // Until the next object arrives the worker calls waitRunning instead of handleEmpty on
        // empty polls.
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isRunning() {
        return running;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /** Thread name: the set name, else title and subtitle joined by '-'. */
    public String getName() {
        // Example: no name, title "Poll", subtitle "A" gives "Poll-A"; with no title the simple
        // class name is used.
        if (name != null) {
            return name;
        }
        String base = title != null ? title : getClass().getSimpleName();
        return subTitle != null && !subTitle.isEmpty() ? base + "-" + subTitle : base;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMaxSize() {
        return maxSize;
    }

    /** Queue limit; 0 or less means unlimited. */
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getMaxPickSize() {
        return maxPickSize;
    }

    public void setMaxPickSize(int maxPickSize) {
        this.maxPickSize = Math.max(1, maxPickSize);
    }

    public long getTakeSleep() {
        return takeSleep;
    }

    /** Poll period of the queue, ms. */
    public void setTakeSleep(long takeSleep) {
        // A value of 0 or less is waited as 1 ms by run.
        this.takeSleep = takeSleep;
    }

    public long getDelay() {
        return delay;
    }

    /** Time the started handler waits for the next object before handleEmpty, ms (0: takeSleep). */
    public void setDelay(long delay) {
        this.delay = delay;
    }

    public int getQueueSize() {
        return queue.size();
    }

    public long getAllCounter() {
        return allCounter.get();
    }

    public long getDropCounter() {
        return dropCounter.get();
    }

    public long getErrorCounter() {
        return errorCounter.get();
    }

    /** Total time spent in handle, seconds. */
    public double getTotalWork() {
        // Example: 1500 ms gives 1.5.
        return totalWorkMs.get() / 1000.0;
    }

    public String getInfo() {
        // When a subtitle is set and no explicit name, the subtitle shows both in the name and in
        // brackets.
        return "[" + getName() + (subTitle != null ? " (" + subTitle + ")" : "") + ": running = " + running
                + "; started = " + started + "; queue = " + getQueueSize() + "; all = " + allCounter.get()
                + "; dropped = " + dropCounter.get() + "; errors = " + errorCounter.get() + "; work(ms) = "
                + totalWorkMs.get() + "]";
    }

    @Override
    public String toString() {
        return getInfo();
    }
}
