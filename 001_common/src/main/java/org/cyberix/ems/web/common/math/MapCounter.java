/*
 * Keeps a long counter per name in a TreeMap, so keySet, values and toString come out in name
 * order. Every method synchronizes on the instance. keySet and values hand back copies taken under
 * the lock, and mergeIn reads the other counter through its values() before adding each entry
 * here.
 */
package org.cyberix.ems.web.common.math;

import java.io.Serializable;
import java.util.Collection;
import java.util.Set;
import java.util.TreeMap;

/**
 * Counters by name.
 */
public class MapCounter implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Counter records are immutable, so each increment replaces the map entry; a name missing from
     * the map counts as 0.
     */
    private final TreeMap<String, Counter> counters = new TreeMap<>();

    /** One named counter. */
    public record Counter(String name, long value) implements Serializable {
    }

    public synchronized void inc(String name) {
        inc(name, 1);
    }

    public synchronized void inc(String name, long delta) {
        Counter c = counters.get(name);
        // A first inc("a", 5) stores 0 + 5 = 5, and a later inc("a", -2) stores 3; negative deltas
        // are accepted.
        counters.put(name, new Counter(name, (c == null ? 0 : c.value()) + delta));
    }

    /** Adds the counters of {@code other} to these. */
    public synchronized void mergeIn(MapCounter other) {
        // Merging a counter into itself returns early, so its values are never doubled by this
        // call.
        if (other == null || other == this) {
            return;
        }
        for (Counter c : other.values()) {
            inc(c.name(), c.value());
        }
    }

    public synchronized long get(String name) {
        Counter c = counters.get(name);
        return c == null ? 0 : c.value();
    }

    public synchronized Set<String> keySet() {
        return new java.util.TreeSet<>(counters.keySet());
    }

    public synchronized Collection<Counter> values() {
        return new java.util.ArrayList<>(counters.values());
    }

    @Override
    public synchronized String toString() {
        StringBuilder sb = new StringBuilder();
        for (Counter c : counters.values()) {
            sb.append(sb.length() == 0 ? "" : "; ").append(c.name()).append(" = ").append(c.value());
        }
        return sb.toString();
    }
}
