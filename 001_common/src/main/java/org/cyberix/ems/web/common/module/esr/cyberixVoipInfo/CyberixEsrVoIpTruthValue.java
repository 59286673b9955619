/*
 * Maps the voice MIB truth values to their numbers in both directions; an unknown name maps to the
 * no-value number 0.
 */
package org.cyberix.ems.web.common.module.esr.cyberixVoipInfo;

/**
 * SNMP TruthValue of the ESR voice MIB (true 1, false 2); 0 is no value.
 */
public enum CyberixEsrVoIpTruthValue {
    /**
     * The trailing underscore is needed because true and false are Java keywords; the labels hold
     * the plain words.
     */
    true_(1, "true"),
    false_(2, "false");

    private final int number;
    private final String label;

    CyberixEsrVoIpTruthValue(int number, String label) {
        this.number = number;
        this.label = label;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return label;
    }

    /**
     * Returns the same value as getNumber.
     */
    public int getIdx() {
        return number;
    }

    @Override
    public String toString() {
        return label;
    }

    /** The constant with this number, or null. */
    public static CyberixEsrVoIpTruthValue getByIdx(int number) {
        for (CyberixEsrVoIpTruthValue v : values()) {
            if (v.number == number) {
                return v;
            }
        }
        return null;
    }

    /** The number of the constant with this label or name, or 0 when unknown. */
    public static int getIdx(String name) {
        for (CyberixEsrVoIpTruthValue v : values()) {
            // The label and the constant name differ here, so "true" and "true_" both give 1 and
            // "false" and "false_" both give 2; anything else, null included, gives 0.
            if (v.label.equals(name) || v.name().equals(name)) {
                return v.number;
            }
        }
        return 0;
    }
}
