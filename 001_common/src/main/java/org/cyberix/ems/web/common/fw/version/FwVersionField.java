/*
 * Names the firmware version table columns for display and CSV output. getName returns the
 * database column name and toString the constant name, which are identical here, and every column
 * reports width 1 and a 255-character limit.
 */
package org.cyberix.ems.web.common.fw.version;

import org.cyberix.ems.web.common.IWidthField;

/**
 * Columns of the FwVersionField table (database column names).
 */
public enum FwVersionField implements IWidthField {
    CREATE_DATE(0, "CREATE_DATE"),
    DESCR(1, "DESCR"),
    FULL_PATH(2, "FULL_PATH"),
    FULL_TYPE(3, "FULL_TYPE"),
    FW_BUILD(4, "FW_BUILD"),
    ID(5, "ID"),
    IP(6, "IP"),
    NAME(7, "NAME"),
    SERIAL_NUMBER(8, "SERIAL_NUMBER"),
    SOURCE(9, "SOURCE"),
    TYPE_DEV(10, "TYPE_DEV"),
    TYPE_INFO(11, "TYPE_INFO"),
    TYPE_SOURCE(12, "TYPE_SOURCE");

    /**
     * Numbers run from 0 to 12 in declaration order.
     */
    private final int number;
    private final String name;

    FwVersionField(int number, String name) {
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
        return name();
    }
    /** Column width in the GUI table. */
    @Override
    public float getWidth() {
        return 1f;
    }

    /** Longest text the database column takes. */
    public int getStrFieldSize() {
        return 255;
    }
}
