/*
 * Maps the priority mode (none, port, vlan, tos) between numbers and lower-case names. toString
 * returns the name.
 */
package org.cyberix.ems.web.common.topgate;

/**
 * EthPriorityModeEnum values (device numbers are a guess).
 */
public enum EthPriorityModeEnum {
    none(0, "none"),
    port(1, "port"),
    vlan(2, "vlan"),
    tos(3, "tos"),
    unknown(-1, "unknown");

    private final int number;
    private final String name;

    EthPriorityModeEnum(int number, String name) {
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
    public static EthPriorityModeEnum getByNumber(int number) {
        // For example, 3 gives tos. Numbers outside 0..3 give unknown through the fallback, never
        // null.
        for (EthPriorityModeEnum v : values()) {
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
