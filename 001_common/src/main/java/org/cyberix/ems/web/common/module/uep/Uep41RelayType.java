/*
 * Each constant pairs a trap number with a label that differs from the constant name.
 * relay1.toString() is "Relay 1" while name() is "relay1", so only name() round-trips through
 * valueOf. getByNumber(2) gives relay2, and 5 gives unknown.
 */
package org.cyberix.ems.web.common.module.uep;

/**
 * Relay of a UEP-41 named in a relay trap.
 */
public enum Uep41RelayType {
    unknown(0, "unknown"),
    relay1(1, "Relay 1"),
    relay2(2, "Relay 2"),
    relay3(3, "Relay 3"),
    relay4(4, "Relay 4");

    private final int number;
    private final String label;

    Uep41RelayType(int number, String label) {
        this.number = number;
        this.label = label;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }

    /** The constant with this number; an unknown number gives unknown. */
    public static Uep41RelayType getByNumber(int number) {
        for (Uep41RelayType v : values()) {
            if (v.number == number) {
                return v;
            }
        }
        return unknown;
    }
}
