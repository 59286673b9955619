/*
 * Creates daemon threads named prefix-1, prefix-2 and so on; the atomic counter gives concurrent
 * calls distinct numbers.
 */
package org.cyberix.ems.web.common.pool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory naming its threads "prefix-N" (N from 1).
 */
public class IndexedThreadFactory implements ThreadFactory {
    private final String prefix;
    private final AtomicInteger index = new AtomicInteger();

    public IndexedThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, prefix + "-" + index.incrementAndGet());
        // Daemon threads do not keep the JVM running at exit.
        t.setDaemon(true);
        return t;
    }
}
