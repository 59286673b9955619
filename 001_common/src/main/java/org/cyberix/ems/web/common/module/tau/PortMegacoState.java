/*
 * Pairs each MEGACO port state from a trap with its number and display label. getByNumber returns
 * the constant itself, or null when the number is not listed.
 */
package org.cyberix.ems.web.common.module.tau;

/**
 * MEGACO port state from a TAU trap; getName gives the shown text.
 */
public enum PortMegacoState {
    unknown(0, "unknown"),
    inService(1, "in service"),
    outOfService(2, "out of service"),
    testing(3, "testing"),
    blocked(4, "blocked");

    private final int number;
    private final String label;

    PortMegacoState(int number, String label) {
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

    /** The constant with this number, or null. */
    public static PortMegacoState getByNumber(int number) {
        // Number 0 maps to the constant named unknown, but a number outside 0 to 4, such as 9,
        // gives null, so callers must handle both cases.
        for (PortMegacoState v : values()) {
            if (v.number == number) {
                return v;
            }
        }
        return null;
    }
}
