/*
 * Maps transport codes to the udp and ethernet constants and back, with getByNumber searching
 * values() and toString returning the label used for display.
 */
package org.cyberix.ems.web.common.topgate;

/**
 * TDMProtocol values (device numbers are a guess).
 */
public enum TDMProtocol {
    udp(0, "udp"),
    ethernet(1, "ethernet"),
    unknown(-1, "unknown");

    private final int number;
    private final String name;

    TDMProtocol(int number, String name) {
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
    public static TDMProtocol getByNumber(int number) {
        for (TDMProtocol v : values()) {
            if (v.number == number) {
                return v;
            }
        }
        // Any code other than 0, 1 or -1 ends here as unknown, so the caller loses the original
        // number.
        return unknown;
    }

    @Override
    public String toString() {
        return name;
    }
}
