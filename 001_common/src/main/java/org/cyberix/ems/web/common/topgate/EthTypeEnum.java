/*
 * Maps the port medium (copper, fiber) between numbers and lower-case names. toString returns the
 * name.
 */
package org.cyberix.ems.web.common.topgate;

/**
 * EthTypeEnum values (device numbers are a guess).
 */
public enum EthTypeEnum {
    copper(0, "copper"),
    fiber(1, "fiber"),
    unknown(-1, "unknown");

    private final int number;
    private final String name;

    EthTypeEnum(int number, String name) {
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
    public static EthTypeEnum getByNumber(int number) {
        // For example, 1 gives fiber. Any number without a constant, such as 2, falls back to
        // unknown and never to null.
        for (EthTypeEnum v : values()) {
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
