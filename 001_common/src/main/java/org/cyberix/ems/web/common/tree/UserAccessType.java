/*
 * Names the two ways of deciding access to tree objects, each with a number (0 or 1) and a name
 * equal to its constant name, which toString returns.
 */
package org.cyberix.ems.web.common.tree;

/**
 * How the user access to tree objects is decided.
 */
public enum UserAccessType {
    BY_ROLE(0, "BY_ROLE"),
    BY_DOMAIN(1, "BY_DOMAIN");

    private final int number;
    private final String name;

    UserAccessType(int number, String name) {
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
