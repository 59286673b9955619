/*
 * Maps PON port types to their SNMP numbers and display labels. getTypeByNumber scans the
 * constants and returns null for an unknown number such as 2, so callers must check the result.
 * toString gives the label, for example "xgs-pon" for number 1.
 */
package org.cyberix.ems.web.common.module.pon.gpon;

import java.io.Serializable;

/**
 * Type of a PON port; the number is the SNMP value.
 */
public enum PonPortType implements Serializable {
    GPON(0, "gpon"),
    XGSPON(1, "xgs-pon");

    private final int number;
    private final String label;

    PonPortType(final int number, final String label) {
        this.number = number;
        this.label = label;
    }

    public int getNumber() {
        return number;
    }

    /**
     * @return the type with this SNMP number, or null when there is none
     */
    public static PonPortType getTypeByNumber(final int number) {
        for (PonPortType type : values()) {
            if (type.number == number) {
                return type;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return label;
    }
}
