/*
 * Keeps the most recent temperature readings of one sensor in a queue bounded to MAX_SIZE. Every
 * method locks the instance, so adds and reads from different threads always see a whole queue.
 */
package org.cyberix.ems.web.common.termoOltStat;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Last temperature readings of one sensor (at most {@link #MAX_SIZE}).
 */
public class TermoMeasure implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int MAX_SIZE = 100;

    private final Deque<Integer> values = new ArrayDeque<>();

    public synchronized void add(int value) {
        values.addLast(value);
        // The oldest reading drops out first: the 101st add removes the first reading.
        while (values.size() > MAX_SIZE) {
            values.removeFirst();
        }
    }

    /** Last reading, 0 when none. */
    public synchronized int getLastValue() {
        Integer v = values.peekLast();
        return v == null ? 0 : v;
    }

    public synchronized List<Integer> getValues() {
        // Returns a copy, oldest first, so callers can keep or change it without holding the lock.
        return new ArrayList<>(values);
    }

    @Override
    public synchronized String toString() {
        return values.toString();
    }
}
