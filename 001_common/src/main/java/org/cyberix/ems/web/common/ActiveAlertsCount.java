/*
 * Holds counts of active alerts at four priority levels, all fixed at construction. The total is
 * worked out on each call as their sum, so it always matches the parts.
 */
package org.cyberix.ems.web.common;

/**
 * Numbers of active alerts by priority.
 */
public class ActiveAlertsCount implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private int warning;
    private int minor;
    private int major;
    private int critical;

    public ActiveAlertsCount(int warning, int minor, int major, int critical) {
        this.warning = warning;
        this.minor = minor;
        this.major = major;
        this.critical = critical;
    }

    /** Number of all active alerts. */
    public int size() {
        // Gives the same value as getTotal. For example, counts 1, 2, 3 and 4 give 10.
        return getTotal();
    }

    public int getTotal() {
        return warning + minor + major + critical;
    }

    public int getWarning() {
        return warning;
    }

    public int getMinor() {
        return minor;
    }

    public int getMajor() {
        return major;
    }

    public int getCritical() {
        return critical;
    }

}
