/*
 * Two-valued switch pairing each state with its device number and label. getNameByNumber turns a
 * reported number into text.
 */
package org.cyberix.ems.web.common.module.tau;

/**
 * Whether the remote ringback from SDP is played.
 */
public enum RemoteRingback {
    off(0, "off"),
    on(1, "on");

    private final int number;
    private final String label;

    RemoteRingback(int number, String label) {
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
        // Example: 0 gives "off", and any number other than 0 or 1, such as 5, gives "5".
        for (RemoteRingback v : values()) {
            if (v.number == number) {
                return v.label;
            }
        }
        return String.valueOf(number);
    }
}
