/*
 * Each constant pairs the number carried in a trap with a display label. getName and toString both
 * return the label. getByNumber scans values() in order: for example 3 gives high, while 7 or -1
 * gives unknown.
 */
package org.cyberix.ems.web.common.module.uep;

/**
 * State of the mains (AC) voltage reported by a UEP trap.
 */
public enum ACVoltageState {
    unknown(0, "unknown"),
    normal(1, "normal"),
    low(2, "low"),
    high(3, "high"),
    absent(4, "absent");

    private final int number;
    private final String label;

    ACVoltageState(int number, String label) {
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
    public static ACVoltageState getByNumber(int number) {
        for (ACVoltageState v : values()) {
            if (v.number == number) {
                return v;
            }
        }
        // Number 0 and any unlisted number both end here as unknown, so callers cannot tell them
        // apart.
        return unknown;
    }
}
