/*
 * Result codes of domain-tree changes, each pairing a number with a display name; OK is 0.
 */
package org.cyberix.ems.web.common.domains;

/**
 * Result of a change to the domain tree.
 */
public enum DomainChangeCode {
    OK(0, "OK");

    private final int number;
    private final String name;

    DomainChangeCode(int number, String name) {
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
        // Returns the display name, so string concatenation shows OK.
        return name;
    }
}
