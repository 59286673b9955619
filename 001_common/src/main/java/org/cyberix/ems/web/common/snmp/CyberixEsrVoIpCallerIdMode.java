/*
 * Caller ID modes, each with a device number and a name that toString returns; two static lookups
 * turn a number into a constant and a name into a number.
 */
package org.cyberix.ems.web.common.snmp;

/**
 * CyberixEsrVoIpCallerIdMode values (device numbers are a guess).
 */
public enum CyberixEsrVoIpCallerIdMode {
    disabled(0, "disabled"),
    dtmf(1, "dtmf"),
    fskBell202(2, "fskBell202"),
    fskV23(3, "fskV23"),
    unknown(-1, "unknown");

    private final int number;
    private final String name;

    CyberixEsrVoIpCallerIdMode(int number, String name) {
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
    public static CyberixEsrVoIpCallerIdMode getByNumber(int number) {
        for (CyberixEsrVoIpCallerIdMode v : values()) {
            if (v.number == number) {
                return v;
            }
        }
        // The lookup never fails: -1 finds unknown itself, and any other number without a match
        // also ends here.
        return unknown;
    }

    /** Number of the value with this name, or -1. */
    public static int getNumberByName(String name) {
        for (CyberixEsrVoIpCallerIdMode v : values()) {
            // Matches the display name or the constant name, ignoring case; a null name matches
            // nothing and gives -1, the same result as the name "unknown".
            if (v.name.equalsIgnoreCase(name) || v.name().equalsIgnoreCase(name)) {
                return v.number;
            }
        }
        return -1;
    }

    @Override
    public String toString() {
        return name;
    }
}
