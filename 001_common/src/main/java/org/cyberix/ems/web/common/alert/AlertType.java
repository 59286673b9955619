/*
 * Sources an alert can come from, each with a number that matches its ordinal and a name that
 * toString returns. WrongOrUndefinedDeviceTypeAlert uses MONITOR.
 */
package org.cyberix.ems.web.common.alert;

/**
 * Origin of an alert.
 */
public enum AlertType {
    DIAGNOSTIC(0, "DIAGNOSTIC"),
    MONITOR(1, "MONITOR"),
    SNMP(2, "SNMP"),
    SYSTEM(3, "SYSTEM"),
    USER_TRAP(4, "USER_TRAP");

    private final int number;
    private final String name;

    AlertType(int number, String name) {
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
