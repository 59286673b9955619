/*
 * Maps the OTT modes of a device to the codes they are stored under and to their display labels,
 * and turns a code back into a mode.
 */
package org.cyberix.ems.web.common.module.esr;

/**
 * OTT mode of a device, stored in the database by code.
 */
public enum OttMod {
    None(0, "None"),
    Client(1, "Client"),
    ServiceProvider(2, "ServiceProvider");

    private final int number;
    private final String label;

    OttMod(int number, String label) {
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
    public int getCode() {
        return number;
    }

    @Override
    public String toString() {
        // Gives the label, which here matches the constant's name.
        return label;
    }

    /** The constant with this number, or null. */
    public static OttMod getByCode(int number) {
        // getByCode(2) gives ServiceProvider and getByCode(3) gives null, so callers must handle
        // null.
        for (OttMod v : values()) {
            if (v.number == number) {
                return v;
            }
        }
        return null;
    }
}
