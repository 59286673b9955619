/*
 * Lists the firmware operations recorded for an ONT, each with a number and a name; toString
 * returns the name.
 */
package org.cyberix.ems.web.common.ont;

/**
 * Firmware operation recorded for an ONT.
 */
public enum FwOntOperation {
    FW_UPDATE(0, "FW_UPDATE"),
    NONE_UPDATE(1, "NONE_UPDATE");

    private final int number;
    private final String name;

    FwOntOperation(int number, String name) {
        this.number = number;
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    /** The value with this number, or null. */
    public static FwOntOperation getByNumber(int number) {
        // A linear scan over values(); e.g. 1 gives NONE_UPDATE and 2 gives null, so callers must
        // handle a null result.
        for (FwOntOperation v : values()) {
            if (v.number == number) {
                return v;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
