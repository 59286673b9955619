/*
 * Immutable, serializable pair of a priority name and the count of active alerts at that priority.
 * The priority is held as a plain string, not an EventPriority, and toString renders it as "MAJOR
 * = 3".
 */
package org.cyberix.ems.web.common.alert;

import java.io.Serializable;

/**
 * Number of active alerts of one priority (for an object).
 */
public class AlertStatistic implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String priority;
    private final int count;

    public AlertStatistic(String priority, int count) {
        this.priority = priority;
        this.count = count;
    }

    public String getPriority() {
        return priority;
    }

    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        return priority + " = " + count;
    }
}
