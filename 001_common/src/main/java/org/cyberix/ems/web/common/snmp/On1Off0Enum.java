/*
 * Two-state switch with numbers 0 and 1 and lower-case names that toString returns.
 */
package org.cyberix.ems.web.common.snmp;

/**
 * On/off value sent as 1/0.
 */
public enum On1Off0Enum {
    off(0, "off"),
    on(1, "on");

    private final int number;
    private final String name;

    On1Off0Enum(int number, String name) {
        this.number = number;
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    /** The value with this number, or null. */
    public static On1Off0Enum getByNumber(int number) {
        // Any number other than 0 or 1 gives null, so callers must handle a missing value;
        // OnOffEnum.getByIdx instead maps such numbers to off.
        for (On1Off0Enum v : values()) {
            if (v.number == number) {
                return v;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
