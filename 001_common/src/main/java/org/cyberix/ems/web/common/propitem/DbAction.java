/*
 * Result codes of a database write, each with a fixed number from 0 to 2 and a lower-case name
 * that toString returns in place of the constant name.
 */
package org.cyberix.ems.web.common.propitem;

/**
 * What a database write did: nothing, created or updated the row.
 */
public enum DbAction {
    none(0, "none"),
    created(1, "created"),
    updated(2, "updated");

    /**
     * Stable code kept apart from ordinal(), so reordering the constants does not change it.
     */
    private final int number;
    private final String name;

    DbAction(int number, String name) {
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

    /** True when the row was created or updated. */
    public boolean isChanged() {
        return this != none;
    }
}
