/*
 * Lifecycle states of an alert, each with a number and a name that toString returns. FINISHED is
 * declared first, so each ordinal matches its number.
 */
package org.cyberix.ems.web.common.alert;

/**
 * State of an alert: new, being processed, finished.
 */
public enum AlertState {
    FINISHED(0, "FINISHED"),
    NEW(1, "NEW"),
    PROCESSING(2, "PROCESSING");

    private final int number;
    private final String name;

    AlertState(int number, String name) {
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
