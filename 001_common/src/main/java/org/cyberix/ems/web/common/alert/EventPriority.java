/*
 * Alert severities from CLEAR to CRITICAL, each with a number and a name that toString returns.
 */
package org.cyberix.ems.web.common.alert;

/**
 * Priority (severity) of an alert, with its number (higher is more severe).
 */
public enum EventPriority {
    /**
     * The numbers run 10 to 60 in steps of ten, not the ordinals 0 to 5, so code that stores or
     * compares the number must use getNumber, not ordinal().
     */
    CLEAR(10, "CLEAR"),
    INFO(20, "INFO"),
    WARNING(30, "WARNING"),
    MINOR(40, "MINOR"),
    MAJOR(50, "MAJOR"),
    CRITICAL(60, "CRITICAL");

    private final int number;
    private final String name;

    EventPriority(int number, String name) {
        this.number = number;
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
