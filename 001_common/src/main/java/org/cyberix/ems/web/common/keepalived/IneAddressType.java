/*
 * Maps the numeric address-type codes that keepalived reports to named constants and back.
 * getByNumber turns a code into a constant, and toString gives the lowercase name.
 */
package org.cyberix.ems.web.common.keepalived;

/**
 * Address type (InetAddressType) reported by keepalived.
 */
public enum IneAddressType {
    unknown(0, "unknown"),
    ipv4(1, "ipv4"),
    ipv6(2, "ipv6"),
    ipv4z(3, "ipv4z"),
    ipv6z(4, "ipv6z"),
    dns(16, "dns");

    private final int number;
    private final String name;

    IneAddressType(int number, String name) {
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
    public static IneAddressType getByNumber(int number) {
        // This is a linear scan over six constants. An unlisted code such as 5 returns null rather
        // than unknown, so callers must handle null.
        for (IneAddressType v : values()) {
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
