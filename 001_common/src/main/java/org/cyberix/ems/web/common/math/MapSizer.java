/*
 * Tracks bytes added, bytes removed and the number of changes per name, in a TreeMap of three-slot
 * arrays guarded by the instance lock. inc updates the slots, while the getters and getTotal read
 * them. toString prints the names in sorted order.
 */
package org.cyberix.ems.web.common.math;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sizes by name: per name the bytes added, the bytes removed and the number of changes.
 */
public class MapSizer implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Slot 0 holds the bytes added, slot 1 the bytes removed and slot 2 the number of inc calls
     * for that name.
     */
    private final Map<String, long[]> sizes = new TreeMap<>();

    /** Counts one change of {@code name}: {@code added} bytes in, {@code removed} bytes out. */
    public synchronized void inc(String name, long added, long removed) {
        long[] s = sizes.computeIfAbsent(name, k -> new long[3]);
        s[0] += added;
        s[1] += removed;
        s[2]++;
    }

    public synchronized long getAdded(String name) {
        long[] s = sizes.get(name);
        return s == null ? 0 : s[0];
    }

    public synchronized long getRemoved(String name) {
        long[] s = sizes.get(name);
        return s == null ? 0 : s[1];
    }

    /** Bytes added and not removed yet, over all names. */
    public synchronized long getTotal() {
        long t = 0;
        for (long[] s : sizes.values()) {
            // Adds added minus removed for each name: +100 -30 for "a" and +10 -0 for "b" give 80.
            t += s[0] - s[1];
        }
        return t;
    }

    @Override
    public synchronized String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, long[]> e : sizes.entrySet()) {
            long[] s = e.getValue();
            sb.append(sb.length() == 0 ? "" : "; ").append(e.getKey()).append(": +").append(s[0]).append(" -")
                    .append(s[1]).append(" (").append(s[2]).append(')');
        }
        return sb.toString();
    }
}
