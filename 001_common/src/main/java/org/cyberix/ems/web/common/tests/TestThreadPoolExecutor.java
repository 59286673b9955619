/*
 * Fixed pool whose core and maximum sizes are both poolSize, with an unbounded queue, so extra
 * tasks wait instead of adding threads. afterExecute counts every finished task and those that
 * ended with an exception. getExecuteInfo puts these counts next to the pool's own figures.
 */
package org.cyberix.ems.web.common.tests;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.cyberix.ems.web.common.pool.IndexedThreadFactory;

/**
 * Fixed-size thread pool with named threads that counts its executed and failed tasks.
 */
public class TestThreadPoolExecutor extends ThreadPoolExecutor {
    private final String name;
    private final AtomicLong executed = new AtomicLong();
    private final AtomicLong failed = new AtomicLong();

    public TestThreadPoolExecutor(String name, int poolSize) {
        super(poolSize, poolSize, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new IndexedThreadFactory(name));
        this.name = name;
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        executed.incrementAndGet();
        // t is set only for a task that threw out of run. A task given through submit keeps its
        // exception in its Future, so it counts as executed but not as failed.
        if (t != null) {
            failed.incrementAndGet();
        }
    }

    /** Pool state for the log. */
    public String getExecuteInfo() {
        return "[" + name + ": pool = " + getPoolSize() + "; active = " + getActiveCount() + "; queue = "
                + getQueue().size() + "; executed = " + executed.get() + "; failed = " + failed.get()
                + "; completed = " + getCompletedTaskCount() + "]";
    }
}
