/*
 * Ping methods, each with its own on/off flag; the flag lives on the enum constant, so one change
 * applies to the whole JVM.
 */
package org.cyberix.ems.web.common;

/**
 * Ways a device is pinged; each may be switched off.
 */
public enum PingType {
    ICMP,
    SNMP;

    /** Whether the ping type is on (switched by the system settings). */
    private volatile boolean on = true;

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }
}
