/*
 * Administrative states with the integer the device reports (1 up, 2 down, 3 testing) and a
 * lower-case name that toString returns.
 */
package org.cyberix.ems.web.common.snmp;

/**
 * Administrative state (ifAdminStatus).
 */
public enum AdminStatus {
    Up(1, "up"),
    Down(2, "down"),
    Testing(3, "testing");

    private final int number;
    private final String name;

    AdminStatus(int number, String name) {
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
