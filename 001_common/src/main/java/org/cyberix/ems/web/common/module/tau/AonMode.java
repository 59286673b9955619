/*
 * Pairs each caller id mode with the number the device reports and a display label.
 * getNameByNumber turns a reported number into text and does not fail on unknown values.
 */
package org.cyberix.ems.web.common.module.tau;

/**
 * Caller id (AON) mode of a TAU port, as the device reports it by number.
 */
public enum AonMode {
    off(0, "Off"),
    rus(1, "Russian AON"),
    dtmf(2, "DTMF"),
    fsk(3, "FSK");

    private final int number;
    private final String label;

    AonMode(int number, String label) {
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
        // Matches the number field, not the ordinal. Example: 2 gives "DTMF", and an unlisted 7
        // gives "7".
        for (AonMode v : values()) {
            if (v.number == number) {
                return v.label;
            }
        }
        return String.valueOf(number);
    }
}
