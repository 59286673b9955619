/*
 * Names the firmware file table columns for the GUI table and CSV output. getName gives the column
 * name and toString the constant name, which are the same text here, and every column has width 1
 * and a 255-character limit.
 */
package org.cyberix.ems.web.common.fw.file;

import org.cyberix.ems.web.common.IWidthField;

/**
 * Columns of the FwFileField table (database column names).
 */
public enum FwFileField implements IWidthField {
    ACTUAL(0, "ACTUAL"),
    BUILD_INFO(1, "BUILD_INFO"),
    DESCR(2, "DESCR"),
    FILE_PATH(3, "FILE_PATH"),
    FILE_SIZE(4, "FILE_SIZE"),
    ID(5, "ID"),
    OBJ_TYPE(6, "OBJ_TYPE");

    /**
     * Numbers run from 0 in declaration order, which is alphabetical.
     */
    private final int number;
    private final String name;

    FwFileField(int number, String name) {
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
