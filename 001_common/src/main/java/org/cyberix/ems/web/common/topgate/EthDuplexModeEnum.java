/*
 * Maps the duplex setting (auto, half, full) between numbers and lower-case names. toString
 * returns the name.
 */
package org.cyberix.ems.web.common.topgate;

/**
 * EthDuplexModeEnum values (device numbers are a guess).
 */
public enum EthDuplexModeEnum {
    auto(0, "auto"),
    half(1, "half"),
    full(2, "full"),
    unknown(-1, "unknown");

    private final int number;
    private final String name;

    EthDuplexModeEnum(int number, String name) {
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
    public static EthDuplexModeEnum getByNumber(int number) {
        // For example, 2 gives full. A number without a constant gives unknown, so callers never
        // see null.
        for (EthDuplexModeEnum v : values()) {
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
