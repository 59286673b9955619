/*
 * Two kinds with codes 0 and 1. getNumber and getCode return the same value, and getByCode maps a
 * code back to a constant.
 */
package org.cyberix.ems.web.common.module.monitoring;

/**
 * How a data source stores its values: as they are (GAUGE) or as a rate of a growing counter (COUNTER). The code is stored in the database.
 */
public enum RrdCountType {
    GAUGE(0, "GAUGE"),
    COUNTER(1, "COUNTER");

    private final int number;
    private final String label;

    RrdCountType(int number, String label) {
        this.number = number;
        this.label = label;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return label;
    }

    public int getCode() {
        return number;
    }

    @Override
    public String toString() {
        return label;
    }

    /** The constant with this number, or null. */
    public static RrdCountType getByCode(int number) {
        // Any code other than 0 or 1 gives null, so callers must handle null before using the
        // result.
        for (RrdCountType v : values()) {
            if (v.number == number) {
                return v;
            }
        }
        return null;
    }
}
