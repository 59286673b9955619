/*
 * Maps the ways an ESR voice port sends a hook flash to their numbers and labels in both
 * directions.
 */
package org.cyberix.ems.web.common.module.esr.cyberixVoipInfo;

/**
 * How an ESR voice port transmits a hook flash.
 */
public enum CyberixEsrVoIpFlashMode {
    rfc2833(1, "rfc2833"),
    sipInfo(2, "sipInfo");

    private final int number;
    private final String label;

    CyberixEsrVoIpFlashMode(int number, String label) {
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

    /** The constant with this number, or null. */
    public static CyberixEsrVoIpFlashMode getByNumber(int number) {
        for (CyberixEsrVoIpFlashMode v : values()) {
            // getByNumber(1) gives rfc2833, and 0 or 3 give null.
            if (v.number == number) {
                return v;
            }
        }
        return null;
    }

    /** The number of the constant with this label or name, or -1. */
    public static int getNumberByName(String name) {
        for (CyberixEsrVoIpFlashMode v : values()) {
            // Case-sensitive: "sipInfo" gives 2, "SIPINFO" gives -1.
            if (v.label.equals(name) || v.name().equals(name)) {
                return v.number;
            }
        }
        return -1;
    }
}
