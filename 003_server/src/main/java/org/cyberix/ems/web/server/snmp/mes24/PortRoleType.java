/*
 * Pairs each numeric port role code with a constant and a text name, and turns codes back into
 * constants.
 */
package org.cyberix.ems.web.server.snmp.mes24;

public enum PortRoleType {
    DISABLED_PORT(0, "disabledPort"),
    ALTERNATE_PORT(1, "alternatePort"),
    BACKUP_PORT(2, "backupPort"),
    ROOT_PORT(3, "rootPort"),
    DESIGNATED_PORT(4, "designatedPort"),
    MASTER_PORT(5, "masterport");

    private final int number;
    private final String name;

    PortRoleType(int number, String name) {
        this.number = number;
        this.name = name;
    }

    /**
     * Does a linear scan over all constants; any code from 0 to 5 finds its match, and any other
     * code falls back to DISABLED_PORT instead of raising an error.
     */
    public static PortRoleType getByNumber(int number) {
        for(PortRoleType portRoleType : PortRoleType.values()) {
            if(portRoleType.number == number) {
                return portRoleType;
            }
        }
        return DISABLED_PORT;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }
}
