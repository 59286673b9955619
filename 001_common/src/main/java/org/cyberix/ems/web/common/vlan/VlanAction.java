/*
 * Lists the VLAN command actions, each with a number and a name that toString returns.
 */
package org.cyberix.ems.web.common.vlan;

/**
 * Actions of the VLAN commands.
 */
public enum VlanAction {
    GET_VLAN_LIST(0, "GET_VLAN_LIST"),
    GET_VLAN(1, "GET_VLAN"),
    ADD_VLAN(2, "ADD_VLAN"),
    SET_VLAN(3, "SET_VLAN"),
    DELETE_VLAN(4, "DELETE_VLAN");

    private final int number;
    private final String name;

    VlanAction(int number, String name) {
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
        // Returns the name field, which here equals the constant's name, so GET_VLAN prints as
        // "GET_VLAN".
        return name;
    }
}
