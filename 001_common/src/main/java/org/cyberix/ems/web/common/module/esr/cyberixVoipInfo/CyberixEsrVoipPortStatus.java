/*
 * Maps the administrative states of an ESR voice port to their numbers in both directions; an
 * unknown name maps to the no-value number 0.
 */
package org.cyberix.ems.web.common.module.esr.cyberixVoipInfo;

/**
 * Administrative state of an ESR voice port; 0 is no value.
 */
public enum CyberixEsrVoipPortStatus {
    shutdown(1, "shutdown"),
    /**
     * The label "no shutdown" differs from the constant name noShutdown, and getIdx accepts either
     * one.
     */
    noShutdown(2, "no shutdown");

    private final int number;
    private final String label;

    CyberixEsrVoipPortStatus(int number, String label) {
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
    public static CyberixEsrVoipPortStatus getByIdx(int number) {
        for (CyberixEsrVoipPortStatus v : values()) {
            if (v.number == number) {
                return v;
            }
        }
        return null;
    }

    /** The number of the constant with this label or name, or 0 when unknown. */
    public static int getIdx(String name) {
        for (CyberixEsrVoipPortStatus v : values()) {
            // Case-sensitive: "no shutdown" and "noShutdown" both give 2, while "no_shutdown" or
            // null give 0.
            if (v.label.equals(name) || v.name().equals(name)) {
                return v.number;
            }
        }
        return 0;
    }
}
