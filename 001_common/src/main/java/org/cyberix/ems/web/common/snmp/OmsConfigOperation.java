/*
 * Configuration operations with codes and lower-case names that toString returns; the codes follow
 * the alphabetical order of the names, apply 0 to test 3, not the order download, test, apply,
 * confirm.
 */
package org.cyberix.ems.web.common.snmp;

/**
 * Operations on a device configuration (download, test, apply, confirm).
 */
public enum OmsConfigOperation {
    apply(0, "apply"),
    confirm(1, "confirm"),
    download(2, "download"),
    test(3, "test");

    private final int number;
    private final String name;

    OmsConfigOperation(int number, String name) {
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
