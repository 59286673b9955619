/*
 * Lists the columns of the ONT firmware report table. Each has a number and a name equal to its
 * constant name, and every column has width 1 and a text size of 255.
 */
package org.cyberix.ems.web.common.ont.report;

import org.cyberix.ems.web.common.IWidthField;

/**
 * Columns of the FwOntReportField table (database column names).
 */
public enum FwOntReportField implements IWidthField {
    DATE(0, "DATE"),
    ERROR_MESSAGE(1, "ERROR_MESSAGE"),
    ID(2, "ID"),
    ONT_ID(3, "ONT_ID"),
    OPERATION(4, "OPERATION"),
    RESULT_CODE(5, "RESULT_CODE");

    private final int number;
    private final String name;

    FwOntReportField(int number, String name) {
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
