/*
 * Pairs each FXO dialing type with its device number and label. getNameByNumber converts a
 * reported number into text.
 */
package org.cyberix.ems.web.common.module.tau;

/**
 * Dialing type of an FXO port.
 */
public enum TauFxoDialingType {
    pulse(0, "pulse"),
    tone(1, "tone");

    private final int number;
    private final String label;

    TauFxoDialingType(int number, String label) {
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
        // Example: 1 gives "tone", while an unlisted 2 gives "2".
        for (TauFxoDialingType v : values()) {
            if (v.number == number) {
                return v.label;
            }
        }
        return String.valueOf(number);
    }
}
