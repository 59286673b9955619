/*
 * Two ONT states, ALLOCATED 0 and FREE 1, so the codes run the opposite way to NtpStates, where
 * FREE is 0; getBySnmpName looks a state up by name.
 */
package org.cyberix.ems.web.common.snmp;

/**
 * States of an LTE ONT.
 */
public enum OntStates {
    ALLOCATED(0, "ALLOCATED"),
    FREE(1, "FREE");

    private final int number;
    private final String name;

    OntStates(int number, String name) {
        this.number = number;
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    /** The value with this name (case-insensitive), or null. */
    public static OntStates getBySnmpName(String name) {
        for (OntStates v : values()) {
            if (v.name.equalsIgnoreCase(name) || v.name().equalsIgnoreCase(name)) {
                return v;
            }
        }
        // Unlike NtpStates.getByName there is no fallback state: unmatched or null names give
        // null.
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
