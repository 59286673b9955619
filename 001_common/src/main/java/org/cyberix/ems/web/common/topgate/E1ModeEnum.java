/*
 * Maps the transparent and framed modes between numbers and lower-case names. toString returns the
 * name.
 */
package org.cyberix.ems.web.common.topgate;

/**
 * E1ModeEnum values (device numbers are a guess).
 */
public enum E1ModeEnum {
    transparent(0, "transparent"),
    framed(1, "framed"),
    unknown(-1, "unknown");

    private final int number;
    private final String name;

    E1ModeEnum(int number, String name) {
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
    public static E1ModeEnum getByNumber(int number) {
        // For example, 1 gives framed. Any number without a constant gives unknown, so callers
        // need no null check.
        for (E1ModeEnum v : values()) {
            if (v.number == number) {
                return v;
            }
        }
        return unknown;
    }

    @Override
    public String toString() {
        return name;
    }
}
