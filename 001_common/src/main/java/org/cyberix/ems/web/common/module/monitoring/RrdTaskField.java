/*
 * Lists the task table columns with their text sizes. USER_LOGIN takes up to 64 characters,
 * RRD_PATH and TASK_NAME take 255, and number columns take 0.
 */
package org.cyberix.ems.web.common.module.monitoring;

/**
 * Columns of the monitoring task table; toString gives the column name.
 */
public enum RrdTaskField {
    ID(0),
    USER_LOGIN(64),
    START_DATE(0),
    STEP(0),
    RRD_PATH(255),
    TASK_NAME(255);

    private final int strFieldSize;

    RrdTaskField(int strFieldSize) {
        this.strFieldSize = strFieldSize;
    }

    /** The longest text the column takes (0 for a number). */
    public int getStrFieldSize() {
        return strFieldSize;
    }

    /** The column name. */
    @Override
    public String toString() {
        // Uses name(), so renaming a constant changes the column it refers to.
        return name();
    }
}
