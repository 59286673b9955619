/*
 * Domain types, each with a number and a name; getByName looks one up from text, and sum merges
 * the types of two parts of a domain tree.
 */
package org.cyberix.ems.web.common.domains;

/**
 * Type of a domain.
 */
public enum DomainType {
    both(0, "both");

    private final int number;
    private final String name;

    DomainType(int number, String name) {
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
    public static DomainType getByName(String name) {
        for (DomainType v : values()) {
            // Either the stored name or the constant name matches, ignoring case; a null name
            // matches nothing, so null is returned.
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

    /** Type of a domain tree from two parts: the one given when the other is null or equal, else both. */
    public static DomainType sum(DomainType a, DomainType b) {
        // sum(null, x) gives x, sum(x, x) and sum(x, null) give x, and two different types give
        // both.
        if (a == null) {
            return b;
        }
        if (b == null || a == b) {
            return a;
        }
        return both;
    }
}
