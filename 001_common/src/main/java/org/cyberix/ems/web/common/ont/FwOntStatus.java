/*
 * Lists the firmware update states of an NTE, numbered 0 to 6, each with a name that toString
 * returns. Unlike FwOntOperation, this enum has no method that finds a value by its number.
 */
package org.cyberix.ems.web.common.ont;

/**
 * Firmware update state of an NTE.
 */
public enum FwOntStatus {
    ERROR_MAX_RETRIES(0, "ERROR_MAX_RETRIES"),
    ERROR_UPDATE(1, "ERROR_UPDATE"),
    NEED_UPDATE(2, "NEED_UPDATE"),
    NOT_REQUIRED(3, "NOT_REQUIRED"),
    OK(4, "OK"),
    UPDATING(5, "UPDATING"),
    WAIT_CHECK(6, "WAIT_CHECK");

    private final int number;
    private final String name;

    FwOntStatus(int number, String name) {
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
