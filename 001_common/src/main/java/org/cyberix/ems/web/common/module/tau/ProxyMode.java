/*
 * Pairs each proxy redundancy mode with its device number and label. getNameByNumber converts a
 * reported number into text, falling back to the number itself.
 */
package org.cyberix.ems.web.common.module.tau;

/**
 * SIP proxy redundancy mode.
 */
public enum ProxyMode {
    parking(0, "parking"),
    homing(1, "homing");

    private final int number;
    private final String label;

    ProxyMode(int number, String label) {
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
        // Example: 1 gives "homing", while 2 has no constant and gives "2".
        for (ProxyMode v : values()) {
            if (v.number == number) {
                return v.label;
            }
        }
        return String.valueOf(number);
    }
}
