/*
 * Pairs each dial plan type with its device number and label. Unlike the label lookups of the
 * other enums, getByNumber returns the constant itself.
 */
package org.cyberix.ems.web.common.module.tau;

/**
 * Dial plan type; toString gives the text shown in the GUI.
 */
public enum DialPlanType {
    timer(0, "timer"),
    regexp(1, "regexp"),
    table(2, "table");

    private final int number;
    private final String label;

    DialPlanType(int number, String label) {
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
    public static DialPlanType getByNumber(int number) {
        // Returns null rather than throwing, so callers must check the result. Example: 1 gives
        // regexp, while 3 gives null.
        for (DialPlanType v : values()) {
            if (v.number == number) {
                return v;
            }
        }
        return null;
    }
}
