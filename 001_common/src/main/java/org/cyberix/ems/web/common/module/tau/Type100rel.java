/*
 * Pairs each 100rel mode with its device number and label. getNameByNumber converts a reported
 * number into text with a numeric fallback.
 */
package org.cyberix.ems.web.common.module.tau;

/**
 * SIP 100rel (reliable provisional responses) mode.
 */
public enum Type100rel {
    supported(0, "supported"),
    required(1, "required"),
    /**
     * Here off is number 2, not 0 as in most of these enums, so a 0 from the device means
     * supported.
     */
    off(2, "off");

    private final int number;
    private final String label;

    Type100rel(int number, String label) {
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
        // Matches the number field. Example: 2 gives "off", while an unlisted 3 gives "3".
        for (Type100rel v : values()) {
            if (v.number == number) {
                return v.label;
            }
        }
        return String.valueOf(number);
    }
}
