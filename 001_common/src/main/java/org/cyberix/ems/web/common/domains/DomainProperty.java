/*
 * Names of the properties a domain carries; each pairs a number equal to its position with a name
 * identical to the constant's.
 */
package org.cyberix.ems.web.common.domains;

/**
 * Names of the properties of a domain.
 */
public enum DomainProperty {
    domain_type(0, "domain_type"),
    hotel_id(1, "hotel_id"),
    profile_id(2, "profile_id"),
    region_id(3, "region_id"),
    time_zone(4, "time_zone"),
    users_limit(5, "users_limit");

    private final int number;
    private final String name;

    DomainProperty(int number, String name) {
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
        // Returns the stored name, so a property can be concatenated straight into text as its
        // key.
        return name;
    }
}
