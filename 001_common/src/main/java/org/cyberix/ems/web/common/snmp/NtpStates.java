/*
 * ONT states with codes from 0 to 17 and upper-case names that toString returns; getByName turns
 * free text into a state and falls back to UNKNOWN.
 */
package org.cyberix.ems.web.common.snmp;

/**
 * States of an ONT.
 */
public enum NtpStates {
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

    NtpStates(int number, String name) {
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

    /** State with this name (case-insensitive, '-' and ' ' read as '_'), or UNKNOWN. */
    public static NtpStates getByName(String stateName) {
        if (stateName != null) {
            // After trimming, '-' and ' ' become '_' before a case-insensitive compare with the
            // constant names: " Blocked " gives BLOCKED, while null or any text with no equal name
            // gives UNKNOWN, so callers never get null.
            String n = stateName.trim().replace('-', '_').replace(' ', '_');
            for (NtpStates s : values()) {
                if (s.name().equalsIgnoreCase(n)) {
                    return s;
                }
            }
        }
        return UNKNOWN;
    }
}
