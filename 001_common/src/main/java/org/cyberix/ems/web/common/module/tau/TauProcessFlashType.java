/*
 * Pairs each hook-flash handling mode with its device number and label. getNameByNumber converts a
 * reported number into text, falling back to the number.
 */
package org.cyberix.ems.web.common.module.tau;

/**
 * How a hook flash on a port is processed.
 */
public enum TauProcessFlashType {
    transmit_flash(0, "transmit flash"),
    attended(1, "attended calltransfer"),
    unattended(2, "unattended calltransfer"),
    local_cw(3, "local CW");

    private final int number;
    private final String label;

    TauProcessFlashType(int number, String label) {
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
        // Example: 3 gives "local CW", while an unlisted 4 gives "4".
        for (TauProcessFlashType v : values()) {
            if (v.number == number) {
                return v.label;
            }
        }
        return String.valueOf(number);
    }
}
