/*
 * Pairs each payphone mode of a port with its device number and label. getNameByNumber turns a
 * reported number into text.
 */
package org.cyberix.ems.web.common.module.tau;

/**
 * Payphone (taxophone) mode of a port.
 */
public enum TauTaxofoneMode {
    off(0, "off"),
    polarity(1, "polarity reversal"),
    khz16(2, "16 kHz");

    private final int number;
    private final String label;

    TauTaxofoneMode(int number, String label) {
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
        // Example: 2 gives "16 kHz", while an unlisted 3 gives "3".
        for (TauTaxofoneMode v : values()) {
            if (v.number == number) {
                return v.label;
            }
        }
        return String.valueOf(number);
    }
}
