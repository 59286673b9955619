/*
 * Maps each diagnostics kind to a fixed int from 0 to 2, and back. getByNumber returns null for
 * any other number, e.g. 3, so callers must handle a missing type.
 */
package org.cyberix.ems.web.common.module.acs.info;

/**
 * Kind of a TR-069 diagnostics command.
 */
public enum ACSDiagType {
    ACSDiagType_none(0),
    ACSDiagType_IpPing(1),
    ACSDiagType_TraceRoute(2);

    private final int number;

    ACSDiagType(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    /**
     * The constant with this number, or null.
     */
    public static ACSDiagType getByNumber(int number) {
        for (ACSDiagType item : values()) {
            if (item.number == number) {
                return item;
            }
        }
        return null;
    }
}
