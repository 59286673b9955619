/*
 * Maps the hook flash handling modes of an ESR voice port to their numbers and labels in both
 * directions.
 */
package org.cyberix.ems.web.common.module.esr.cyberixVoipInfo;

/**
 * How a hook flash on an ESR voice port is processed.
 */
public enum CyberixEsrVoIpFlash {
    disabled(1, "disabled"),
    transmitFlash(2, "transmitFlash"),
    attended(3, "attended"),
    unattended(4, "unattended");

    private final int number;
    private final String label;

    CyberixEsrVoIpFlash(int number, String label) {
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
    public static CyberixEsrVoIpFlash getByNumber(int number) {
        for (CyberixEsrVoIpFlash v : values()) {
            if (v.number == number) {
                return v;
            }
        }
        return null;
    }

    /** The number of the constant with this label or name, or -1. */
    public static int getNumberByName(String name) {
        for (CyberixEsrVoIpFlash v : values()) {
            // Every label equals its constant's name, so both checks match the same strings:
            // "attended" gives 3, and an unknown or null name gives -1.
            if (v.label.equals(name) || v.name().equals(name)) {
                return v.number;
            }
        }
        return -1;
    }
}
