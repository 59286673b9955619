/*
 * Pairs each cause of a port block, as sent in a trap, with its number and label. getByNumber
 * returns the constant, or null when the number is not listed.
 */
package org.cyberix.ems.web.common.module.tau;

/**
 * Why a TAU port is blocked (trap parameter).
 */
public enum TauPortBlockCauseType {
    manual(0, "manual"),
    registration(1, "no registration"),
    overcurrent(2, "overcurrent"),
    leakage(3, "line leakage"),
    test(4, "line test");

    private final int number;
    private final String label;

    TauPortBlockCauseType(int number, String label) {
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
    public static TauPortBlockCauseType getByNumber(int number) {
        // Returns null rather than throwing. Example: 3 gives leakage, while 5 gives null, so
        // callers must check before using getName.
        for (TauPortBlockCauseType v : values()) {
            if (v.number == number) {
                return v;
            }
        }
        return null;
    }
}
