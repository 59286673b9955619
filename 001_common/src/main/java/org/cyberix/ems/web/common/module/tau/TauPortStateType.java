/*
 * Pairs each SIP port state from a trap with its number and display label. getByNumber returns the
 * constant, or null for numbers outside 0 to 8.
 */
package org.cyberix.ems.web.common.module.tau;

/**
 * SIP port state from a TAU trap; getName gives the shown text.
 */
public enum TauPortStateType {
    onhook(0, "on-hook"),
    offhook(1, "off-hook"),
    dial(2, "dial"),
    ringing(3, "ringing"),
    talk(4, "talk"),
    busy(5, "busy"),
    blocked(6, "blocked"),
    locked(7, "locked"),
    test(8, "test");

    private final int number;
    private final String label;

    TauPortStateType(int number, String label) {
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
    public static TauPortStateType getByNumber(int number) {
        // Matches the number field. Example: 6 gives blocked, while 9 gives null, so the caller
        // must handle a missing state.
        for (TauPortStateType v : values()) {
            if (v.number == number) {
                return v;
            }
        }
        return null;
    }
}
