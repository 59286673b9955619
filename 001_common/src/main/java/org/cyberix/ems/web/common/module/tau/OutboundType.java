/*
 * Pairs each SIP outbound mode with its device number and label. getNameByNumber converts a
 * reported number into text, falling back to the number.
 */
package org.cyberix.ems.web.common.module.tau;

/**
 * SIP outbound mode.
 */
public enum OutboundType {
    off(0, "off"),
    outbound(1, "outbound"),
    outbound_with_busy(2, "outbound with busy");

    private final int number;
    private final String label;

    OutboundType(int number, String label) {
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

    /** The label of the constant with this number, or the number itself when unknown. */
    public static String getNameByNumber(int number) {
        // Example: 2 gives "outbound with busy", while an unlisted -1 gives "-1".
        for (OutboundType v : values()) {
            if (v.number == number) {
                return v.label;
            }
        }
        return String.valueOf(number);
    }
}
