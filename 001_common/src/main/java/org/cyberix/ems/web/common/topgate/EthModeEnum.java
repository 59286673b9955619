/*
 * Maps the port mode (auto, m10, m100, m1000) between numbers and lower-case names. toString
 * returns the name.
 */
package org.cyberix.ems.web.common.topgate;

/**
 * EthModeEnum values (device numbers are a guess).
 */
public enum EthModeEnum {
    auto(0, "auto"),
    m10(1, "m10"),
    m100(2, "m100"),
    m1000(3, "m1000"),
    unknown(-1, "unknown");

    private final int number;
    private final String name;

    EthModeEnum(int number, String name) {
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
    public static EthModeEnum getByNumber(int number) {
        // For example, 3 gives m1000 and 4 gives unknown. -1 also maps to unknown, so null never
        // comes back.
        for (EthModeEnum v : values()) {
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
