/*
 * Outcome of checking whether a device is reachable, each with a code from 0 to 3 and an
 * upper-case name that toString returns; only AVAILABLE and WRONG count as alive, UNKNOWN and
 * ERROR do not.
 */
package org.cyberix.ems.web.common.snmp;

/**
 * Availability of a device found by ping.
 */
public enum AvailableStatus {
    UNKNOWN(0, "UNKNOWN"),
    AVAILABLE(1, "AVAILABLE"),
    WRONG(2, "WRONG"),
    ERROR(3, "ERROR");

    private final int number;
    private final String name;

    AvailableStatus(int number, String name) {
        this.number = number;
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** True when the device answers (also with a wrong type). */
    public boolean isAlive() {
        return this == AVAILABLE || this == WRONG;
    }
}
