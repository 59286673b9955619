/*
 * Names the two processing methods, each with a number and a name equal to its lowercase constant,
 * which toString returns.
 */
package org.cyberix.ems.web.common.profiles;

/**
 * How the profiles of a type are handled: regular (SNMP) or through the ACS.
 */
public enum ProfileProcessingMethod {
    acs(0, "acs"),
    regular(1, "regular");

    private final int number;
    private final String name;

    ProfileProcessingMethod(int number, String name) {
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
