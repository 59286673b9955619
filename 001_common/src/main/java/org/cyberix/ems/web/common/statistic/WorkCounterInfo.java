/*
 * Accumulates run statistics for one named work item. addOk or addErr bumps its counter and hands
 * the start time to addTime, which measures up to the current clock and updates the total, the
 * maximum and the last time. The mutators, add and clone lock the instance, so updates from
 * several threads do not interleave. add merges another counter into this one, and
 * getAverageTimeMs divides the total by all runs.
 */
package org.cyberix.ems.web.common.statistic;

import java.io.Serializable;

/**
 * Counts successful and failed runs of one work item and their times.
 */
public class WorkCounterInfo implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private String name;
    private long okCounter = 0;
    private long errCounter = 0;
    private long totalTimeMs = 0;
    private long maxTimeMs = 0;
    private long lastTime = 0;
    private String lastInfo;

    /** Counts a successful run started at {@code startTime} (ms). */
    public synchronized void addOk(long startTime, String info) {
        okCounter++;
        addTime(startTime, info);
    }

    /** Counts a failed run started at {@code startTime} (ms). */
    public synchronized void addErr(long startTime, String info) {
        errCounter++;
        addTime(startTime, info);
    }

    private void addTime(long startTime, String info) {
        long now = System.currentTimeMillis();
        // A start time later than the current clock would give a negative span; clamping it to 0
        // keeps the total from shrinking.
        long work = Math.max(0, now - startTime);
        totalTimeMs += work;
        if (work > maxTimeMs) {
            maxTimeMs = work;
        }
        lastTime = now;
        // A null info keeps the previous text.
        if (info != null) {
            lastInfo = info;
        }
    }

    /** Adds the counters of another item. */
    public synchronized void add(WorkCounterInfo other) {
        if (other == null) {
            return;
        }
        // Counters and total are summed, while maximum and last time take the larger value; the
        // name and lastInfo of this object stay as they are.
        okCounter += other.okCounter;
        errCounter += other.errCounter;
        totalTimeMs += other.totalTimeMs;
        maxTimeMs = Math.max(maxTimeMs, other.maxTimeMs);
        lastTime = Math.max(lastTime, other.lastTime);
    }

    @Override
    public synchronized WorkCounterInfo clone() {
        try {
            // All fields are primitives or strings, so the shallow copy shares nothing that can
            // change.
            return (WorkCounterInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getOkCounter() {
        return okCounter;
    }

    public long getErrCounter() {
        return errCounter;
    }

    public long getTotalTimeMs() {
        return totalTimeMs;
    }

    public long getMaxTimeMs() {
        return maxTimeMs;
    }

    public long getLastTime() {
        return lastTime;
    }

    public String getLastInfo() {
        return lastInfo;
    }

    /** Average time of one run, ms. */
    public long getAverageTimeMs() {
        // Uses integer division: a total of 1000 ms over 2 ok runs and 1 failed run gives 333.
        // With no runs the result is 0 instead of a division by zero.
        long n = okCounter + errCounter;
        return n == 0 ? 0 : totalTimeMs / n;
    }

    @Override
    public String toString() {
        return "[" + name + ": ok = " + okCounter + "; err = " + errCounter + "; total ms = " + totalTimeMs
                + "; max ms = " + maxTimeMs + "]";
    }
}
