/*
 * Maps the frequency source choice (internal, external, recovered) between numbers and names, and
 * toString gives the name.
 */
package org.cyberix.ems.web.common.topgate;

/**
 * E1FreqSourceEnum values (device numbers are a guess).
 */
public enum E1FreqSourceEnum {
    internal(0, "internal"),
    external(1, "external"),
    recovered(2, "recovered"),
    unknown(-1, "unknown");

    private final int number;
    private final String name;

    E1FreqSourceEnum(int number, String name) {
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
    public static E1FreqSourceEnum getByNumber(int number) {
        // The scan is linear and takes the first equal number. For example, 2 gives recovered and
        // 9 gives unknown, so null is never returned.
        for (E1FreqSourceEnum v : values()) {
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
