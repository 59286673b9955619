/*
 * Maps each diagnostics state to a fixed int from 0 to 3, and back. getByNumber scans values() in
 * order and returns null for numbers outside that range, e.g. 4.
 */
package org.cyberix.ems.web.common.module.acs.info;

/**
 * State of a TR-069 diagnostics command.
 */
public enum ACSDiagState {
    ACSDiagState_none(0),
    ACSDiagState_Requested(1),
    ACSDiagState_Complete(2),
    ACSDiagState_Error(3);

    /**
     * An explicit number rather than ordinal(), so reordering the constants would not change their
     * stored values.
     */
    private final int number;

    ACSDiagState(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    /**
     * The constant with this number, or null.
     */
    public static ACSDiagState getByNumber(int number) {
        for (ACSDiagState item : values()) {
            if (item.number == number) {
                return item;
            }
        }
        return null;
    }
}
