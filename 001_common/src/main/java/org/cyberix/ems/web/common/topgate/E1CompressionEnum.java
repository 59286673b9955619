/*
 * Maps the off/on compression setting between numbers and names. Each constant's name equals its
 * Java name, and toString returns it.
 */
package org.cyberix.ems.web.common.topgate;

/**
 * E1CompressionEnum values (device numbers are a guess).
 */
public enum E1CompressionEnum {
    off(0, "off"),
    on(1, "on"),
    unknown(-1, "unknown");

    private final int number;
    private final String name;

    E1CompressionEnum(int number, String name) {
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
    public static E1CompressionEnum getByNumber(int number) {
        // This is a linear scan of values(), so 1 gives on. Any unlisted number, such as 5, gives
        // unknown, never null.
        for (E1CompressionEnum v : values()) {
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
