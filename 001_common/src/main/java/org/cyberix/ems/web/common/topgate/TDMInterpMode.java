/*
 * Pairs interpolation-mode codes 0 and 1 with the off and on constants; getByNumber finds a
 * constant by linear search, and toString prints its label.
 */
package org.cyberix.ems.web.common.topgate;

/**
 * TDMInterpMode values (device numbers are a guess).
 */
public enum TDMInterpMode {
    off(0, "off"),
    on(1, "on"),
    unknown(-1, "unknown");

    private final int number;
    private final String name;

    TDMInterpMode(int number, String name) {
        this.number = number;
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    /** The value with this number, or unknown. */
    public static TDMInterpMode getByNumber(int number) {
        for (TDMInterpMode v : values()) {
            if (v.number == number) {
                return v;
            }
        }
        // A code like 2 or -7 matches nothing and yields unknown; -1 matches unknown directly in
        // the loop.
        return unknown;
    }

    @Override
    public String toString() {
        return name;
    }
}
