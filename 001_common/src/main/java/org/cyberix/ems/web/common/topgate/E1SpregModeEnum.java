/*
 * Maps the off, auto and manual modes between numbers and lower-case names. toString returns the
 * name.
 */
package org.cyberix.ems.web.common.topgate;

/**
 * E1SpregModeEnum values (device numbers are a guess).
 */
public enum E1SpregModeEnum {
    off(0, "off"),
    auto(1, "auto"),
    manual(2, "manual"),
    unknown(-1, "unknown");

    private final int number;
    private final String name;

    E1SpregModeEnum(int number, String name) {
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
    public static E1SpregModeEnum getByNumber(int number) {
        // For example, 2 gives manual. Any other number outside 0..2 gives unknown, so the result
        // is never null.
        for (E1SpregModeEnum v : values()) {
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
