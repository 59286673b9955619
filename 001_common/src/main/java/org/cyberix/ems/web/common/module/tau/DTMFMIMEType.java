/*
 * Pairs each DTMF MIME type with its device number; the label is the MIME string itself.
 * getNameByNumber turns a reported number into that string.
 */
package org.cyberix.ems.web.common.module.tau;

/**
 * MIME type used to send DTMF in SIP INFO.
 */
public enum DTMFMIMEType {
    dtmf_relay(0, "application/dtmf-relay"),
    dtmf(1, "application/dtmf");

    private final int number;
    private final String label;

    DTMFMIMEType(int number, String label) {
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
        // Example: 0 gives "application/dtmf-relay", while an unlisted 4 gives "4" instead of a
        // MIME type.
        for (DTMFMIMEType v : values()) {
            if (v.number == number) {
                return v.label;
            }
        }
        return String.valueOf(number);
    }
}
