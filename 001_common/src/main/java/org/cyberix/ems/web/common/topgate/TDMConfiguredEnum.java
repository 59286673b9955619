/*
 * Converts configured-flag codes between ints and the no/yes/unknown constants: getByNumber walks
 * values() in order and returns the first constant whose code matches, and toString gives the
 * lowercase label.
 */
package org.cyberix.ems.web.common.topgate;

/**
 * TDMConfiguredEnum values (device numbers are a guess).
 */
public enum TDMConfiguredEnum {
    no(0, "no"),
    yes(1, "yes"),
    unknown(-1, "unknown");

    private final int number;
    private final String name;

    TDMConfiguredEnum(int number, String name) {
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
    public static TDMConfiguredEnum getByNumber(int number) {
        for (TDMConfiguredEnum v : values()) {
            if (v.number == number) {
                return v;
            }
        }
        // Unmatched codes, for example 5, come back as unknown rather than null.
        return unknown;
    }

    @Override
    public String toString() {
        return name;
    }
}
