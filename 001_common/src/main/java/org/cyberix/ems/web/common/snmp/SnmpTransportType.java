/*
 * SNMP transport choices with codes (TCP 0, UDP 1) and upper-case names that toString returns.
 */
package org.cyberix.ems.web.common.snmp;

/**
 * Transport of SNMP requests.
 */
public enum SnmpTransportType {
    TCP(0, "TCP"),
    UDP(1, "UDP");

    private final int number;
    private final String name;

    SnmpTransportType(int number, String name) {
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
