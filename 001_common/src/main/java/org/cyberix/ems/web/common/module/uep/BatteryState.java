/*
 * Each constant pairs a trap number with a label that equals its name, so toString and name()
 * match. getByNumber scans values() in order: 6 gives failure, and 9 gives unknown.
 */
package org.cyberix.ems.web.common.module.uep;

/**
 * State of the battery reported by a UEP trap.
 */
public enum BatteryState {
    unknown(0, "unknown"),
    charged(1, "charged"),
    charging(2, "charging"),
    discharging(3, "discharging"),
    low(4, "low"),
    absent(5, "absent"),
    failure(6, "failure");

    private final int number;
    private final String label;

    BatteryState(int number, String label) {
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
    public static BatteryState getByNumber(int number) {
        for (BatteryState v : values()) {
            if (v.number == number) {
                return v;
            }
        }
        // Returned both for 0 and for any number not listed.
        return unknown;
    }
}
