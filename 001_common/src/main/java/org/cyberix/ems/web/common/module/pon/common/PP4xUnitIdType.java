/*
 * The two units; callers should use getNumber rather than the ordinal, which changes if the
 * constants are reordered.
 */
package org.cyberix.ems.web.common.module.pon.common;

/**
 * Unit of a PP4X pair; the number is the unit index used in SNMP requests.
 */
public enum PP4xUnitIdType {
    left(0),
    right(1);

    private final int number;

    PP4xUnitIdType(final int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}
