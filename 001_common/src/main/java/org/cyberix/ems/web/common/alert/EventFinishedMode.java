/*
 * The two ways an alert can end, each with a number that matches its ordinal and a name that
 * toString returns. OidAlert stores one of them as its finished mode.
 */
package org.cyberix.ems.web.common.alert;

/**
 * How an alert was finished: automatically (normalized) or by a user.
 */
public enum EventFinishedMode {
    AUTO(0, "AUTO"),
    MANUAL(1, "MANUAL");

    private final int number;
    private final String name;

    EventFinishedMode(int number, String name) {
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
