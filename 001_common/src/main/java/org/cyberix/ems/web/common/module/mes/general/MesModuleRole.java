/*
 * Maps stack role codes 1 to 4 to constants and back; MesModuleInfo holds one per unit.
 */
package org.cyberix.ems.web.common.module.mes.general;

/**
 * Role of a unit in a stack of switches (rlPhdModuleRole).
 */
public enum MesModuleRole {
    standalone(1),
    master(2),
    backup(3),
    slave(4);

    private final int number;

    MesModuleRole(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    /** The role with this number, or null. */
    public static MesModuleRole getByNumber(int number) {
        // e.g. 2 gives master; codes outside 1 to 4 give null.
        for (MesModuleRole v : values()) {
            if (v.number == number) {
                return v;
            }
        }
        return null;
    }
}
