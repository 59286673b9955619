/*
 * Gives each on/off state a fixed int, disabled 0 and enabled 1, stored explicitly rather than
 * taken from ordinal().
 */
package org.cyberix.ems.web.common.module.wireless.common.fbt;

/**
 * On/off state of a fast BSS transition setting, with its SNMP value.
 */
public enum FbtState {
    disabled(0),
    enabled(1);

    private final int number;

    FbtState(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}
