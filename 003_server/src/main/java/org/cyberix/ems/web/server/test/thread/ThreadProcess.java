/*
 * Runs as one load-test thread: it calls the same handler count times with a null argument, logs
 * each result or error at its own index, and finishes with one summary line of runs, errors and
 * elapsed milliseconds.
 */
package org.cyberix.ems.web.server.test.thread;

import org.cyberix.ems.web.common.IHandler;
import org.cyberix.ems.web.server.LogWriter;

/**
 * Load test thread: runs the handler the given number of times and logs the results and times.
 */
public class ThreadProcess implements Runnable {

    @SuppressWarnings("rawtypes")
    private final IHandler handler;
    private final long count;
    private final String name;
    private final String prefix;

    @SuppressWarnings("rawtypes")
    public ThreadProcess(IHandler handler, long count, String name) {
        this(handler, count, name, "");
    }

    @SuppressWarnings("rawtypes")
    public ThreadProcess(IHandler handler, long count, String name, String prefix) {
        this.handler = handler;
        this.count = count;
        this.name = name;
        this.prefix = prefix;
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        // errors counts failed calls only; one exception never stops the remaining runs.
        int errors = 0;
        for (long i = 0; i < count; i++) {
            try {
                Object result = handler.handle((Object) null);
                LogWriter.l.debug("%s%s [%d]: %s", prefix, name, i, result);
            } catch (Exception e) {
                errors++;
                LogWriter.l.error("%s%s [%d] error: %s", prefix, name, i, e.toString());
            }
        }
        // The summary line reports count, so it shows every run, whether it succeeded or failed.
        LogWriter.l.info("%s%s: %d runs, %d errors, %d ms", prefix, name, count, errors, System.currentTimeMillis() - start);
    }
}
