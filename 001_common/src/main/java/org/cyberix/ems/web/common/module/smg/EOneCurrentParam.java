/*
 * Lists the E1 stream parameters of an SMG that can be monitored. Each has a column number and a
 * lowercase label.
 */
package org.cyberix.ems.web.common.module.smg;

/**
 * Current parameters of an E1 stream of an SMG that can be monitored; the number selects the column.
 */
public enum EOneCurrentParam {
    LOAD(1, "load"),
    UNAVAILABLE(2, "unavailable"),
    ERRORS(3, "errors");

    private final int number;
    private final String label;

    EOneCurrentParam(int number, String label) {
        this.number = number;
        this.label = label;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Returns the lowercase label, such as "load", not the constant name() "LOAD".
     */
    public String getName() {
        return label;
    }

    @Override
    public String toString() {
        // Shows the label, so lists display "load" rather than LOAD.
        return label;
    }
}
