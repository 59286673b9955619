/*
 * Maps the row status numbers 1 to 6 to constants whose label equals the Java name. toString gives
 * the label, and getByNumber converts back.
 */
package org.cyberix.ems.web.common.module.mes.ipCidrRouteInfo;

/**
 * SNMP RowStatus of a table row.
 */
public enum RowStatus {
    active(1, "active"),
    notInService(2, "notInService"),
    notReady(3, "notReady"),
    createAndGo(4, "createAndGo"),
    createAndWait(5, "createAndWait"),
    destroy(6, "destroy");

    private final int number;
    private final String label;

    RowStatus(int number, String label) {
        this.number = number;
        this.label = label;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }

    /** The constant with this number, or null. */
    public static RowStatus getByNumber(int number) {
        // Example: 1 gives active and 6 gives destroy. Any number outside 1 to 6, such as 0 or 7,
        // returns null.
        for (RowStatus v : values()) {
            if (v.number == number) {
                return v;
            }
        }
        return null;
    }
}
