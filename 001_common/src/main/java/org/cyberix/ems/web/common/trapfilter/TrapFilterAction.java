/*
 * Names the two trap filter command actions, each with a number (0 or 1) and a name equal to its
 * constant name, which toString returns.
 */
package org.cyberix.ems.web.common.trapfilter;

/**
 * Actions of the trap filter command.
 */
public enum TrapFilterAction {
    GET_TRAPS(0, "GET_TRAPS"),
    SET_TRAP(1, "SET_TRAP");

    private final int number;
    private final String name;

    TrapFilterAction(int number, String name) {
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
