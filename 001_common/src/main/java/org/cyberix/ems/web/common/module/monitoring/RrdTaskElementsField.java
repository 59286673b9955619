/*
 * Each constant names a column and carries the longest text it takes, or 0 for number columns.
 * toString returns the constant name, so renaming a constant renames the column it stands for.
 */
package org.cyberix.ems.web.common.module.monitoring;

/**
 * Columns of the monitoring task element table; toString gives the column name.
 */
public enum RrdTaskElementsField {
    ELEMENT_ID(0),
    TASK_ID(0),
    DEVICE_ID(0),
    DEVICE_NAME(255),
    TAB_NAME(255),
    PARAM_NAME(255),
    DATA_TYPE(0),
    OID(255),
    INDEX_VALUE(0),
    INDEX_PROP_NAME(255),
    FLOAT_DIVIDER(0),
    DATA_SOURCE_TYPE(0),
    VALUE_MULTIPLIER(0),
    TASK_TYPE(0);

    private final int strFieldSize;

    RrdTaskElementsField(int strFieldSize) {
        this.strFieldSize = strFieldSize;
    }

    /** The longest text the column takes (0 for a number). */
    public int getStrFieldSize() {
        return strFieldSize;
    }

    /** The column name. */
    @Override
    public String toString() {
        // Uses name() rather than a stored label, so the text always matches the constant.
        return name();
    }
}
