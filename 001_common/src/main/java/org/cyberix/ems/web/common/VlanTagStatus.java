/*
 * Three ways a port can belong to a VLAN. toString gives a readable label such as "Not member"
 * instead of the constant name.
 */
package org.cyberix.ems.web.common;

/**
 * Membership of a port in a VLAN.
 */
public enum VlanTagStatus {
    NotMember("Not member"),
    Tagged("Tagged"),
    Untagged("Untagged");

    private final String text;

    VlanTagStatus(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
