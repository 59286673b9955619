/*
 * Maps the off/on security setting between numbers and lower-case names. toString returns the
 * name.
 */
package org.cyberix.ems.web.common.topgate;

/**
 * EthSecurityEnum values (device numbers are a guess).
 */
public enum EthSecurityEnum {
    off(0, "off"),
    on(1, "on"),
    unknown(-1, "unknown");

    private final int number;
    private final String name;

    EthSecurityEnum(int number, String name) {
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
    public static EthSecurityEnum getByNumber(int number) {
        // The scan is linear, so 0 gives off. Any number other than 0 or 1 gives unknown instead
        // of null.
        for (EthSecurityEnum v : values()) {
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
