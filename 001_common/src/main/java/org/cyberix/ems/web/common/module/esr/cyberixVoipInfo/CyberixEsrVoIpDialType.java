/*
 * Maps the dial types of an ESR voice port to their numbers and labels in both directions.
 */
package org.cyberix.ems.web.common.module.esr.cyberixVoipInfo;

/**
 * Dial type of an ESR voice port.
 */
public enum CyberixEsrVoIpDialType {
    pulse(1, "pulse"),
    tone(2, "tone");

    private final int number;
    private final String label;

    CyberixEsrVoIpDialType(int number, String label) {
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
    public static CyberixEsrVoIpDialType getByNumber(int number) {
        // getByNumber(2) gives tone, and any number other than 1 or 2 gives null.
        for (CyberixEsrVoIpDialType v : values()) {
            if (v.number == number) {
                return v;
            }
        }
        return null;
    }

    /** The number of the constant with this label or name, or -1. */
    public static int getNumberByName(String name) {
        for (CyberixEsrVoIpDialType v : values()) {
            // The match is case-sensitive: "tone" gives 2 and "Tone" gives -1. A null name gives
            // -1, because equals(null) is false.
            if (v.label.equals(name) || v.name().equals(name)) {
                return v.number;
            }
        }
        return -1;
    }
}
