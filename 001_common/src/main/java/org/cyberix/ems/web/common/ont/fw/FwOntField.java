/*
 * Lists the columns of the ONT firmware table. Each constant carries a number and a name equal to
 * its constant name, and every column has width 1 and a text size of 255.
 */
package org.cyberix.ems.web.common.ont.fw;

import org.cyberix.ems.web.common.IWidthField;

/**
 * Columns of the FwOntField table (database column names).
 */
public enum FwOntField implements IWidthField {
    IP_ADDRESS(0, "IP_ADDRESS"),
    MAC(1, "MAC"),
    PON_INFO(2, "PON_INFO"),
    PON_LAST_ACTIVITY(3, "PON_LAST_ACTIVITY"),
    PON_OLT_ID(4, "PON_OLT_ID"),
    VERSION(5, "VERSION");

    private final int number;
    private final String name;

    FwOntField(int number, String name) {
        this.number = number;
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Uses the enum constant name, which here matches getName for every constant.
        return name();
    }
    /** Column width in the GUI table. */
    @Override
    public float getWidth() {
        // The same for every column, so all columns get an equal share of the width.
        return 1f;
    }

    /** Longest text the database column takes. */
    public int getStrFieldSize() {
        // 255 for every column, whatever the column holds.
        return 255;
    }
}
