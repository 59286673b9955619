/*
 * Maps the protection level (none, low, high) between numbers and lower-case names. toString
 * returns the name.
 */
package org.cyberix.ems.web.common.topgate;

/**
 * E1ProtLevelEnum values (device numbers are a guess).
 */
public enum E1ProtLevelEnum {
    none(0, "none"),
    low(1, "low"),
    high(2, "high"),
    unknown(-1, "unknown");

    private final int number;
    private final String name;

    E1ProtLevelEnum(int number, String name) {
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
    public static E1ProtLevelEnum getByNumber(int number) {
        // For example, 2 gives high and 3 gives unknown. The result is never null, and -1 also
        // gives unknown.
        for (E1ProtLevelEnum v : values()) {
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
