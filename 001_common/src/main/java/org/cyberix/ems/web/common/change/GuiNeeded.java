/*
 * Three-valued answer with a fixed number for each constant (0, 1, 2) and a display name equal to
 * the constant's own name, which toString returns.
 */
package org.cyberix.ems.web.common.change;

/**
 * Answer of a GUI alert checker: send the notice, do not, or unknown.
 */
public enum GuiNeeded {
    NONE(0, "NONE"),
    UNKNOWN(1, "UNKNOWN"),
    YES(2, "YES");

    private final int number;
    private final String name;

    GuiNeeded(int number, String name) {
        this.number = number;
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
