package org.cyberix.ems.web.common.snmp;

/**
 * States of an LTE ONT, as the LTE reports them (numbered as {@link NtpStates}).
 */
public enum OntStates {
    FREE(0, "FREE"),
    ALLOCATED(1, "ALLOCATED"),
    AUTHINPROGRESS(2, "AUTHINPROGRESS"),
    AUTHFAILED(3, "AUTHFAILED"),
    AUTHOK(4, "AUTHOK"),
    CFGINPROGRESS(5, "CFGINPROGRESS"),
    CFGFAILED(6, "CFGFAILED"),
    OK(7, "OK"),
    FAILED(8, "FAILED"),
    BLOCKED(9, "BLOCKED"),
    MIBRESET(10, "MIBRESET"),
    PRECONFIG(11, "PRECONFIG"),
    FWUPDATING(12, "FWUPDATING"),
    UNACTIVATED(13, "UNACTIVATED"),
    REDUNDANT(14, "REDUNDANT"),
    DISABLED(15, "DISABLED"),
    LOST(16, "LOST"),
    UNKNOWN(17, "UNKNOWN");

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
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
