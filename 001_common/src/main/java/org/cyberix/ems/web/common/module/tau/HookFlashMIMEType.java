/*
 * Pairs each hook-flash MIME type with its device number; the label is the MIME string.
 * getNameByNumber converts a reported number into that string, with a numeric fallback.
 */
package org.cyberix.ems.web.common.module.tau;

/**
 * MIME type used to send a hook flash in SIP INFO.
 */
public enum HookFlashMIMEType {
    hook_flash(0, "application/hook-flash"),
    broadsoft(1, "application/broadsoft"),
    sscc(2, "application/sscc"),
    dtmf_relay(3, "application/dtmf-relay");

    private final int number;
    private final String label;

    HookFlashMIMEType(int number, String label) {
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
        // Example: 3 gives "application/dtmf-relay", the same label that DTMFMIMEType gives for
        // its number 0. An unlisted 4 gives "4".
        for (HookFlashMIMEType v : values()) {
            if (v.number == number) {
                return v.label;
            }
        }
        return String.valueOf(number);
    }
}
