/*
 * Immutable value for one profile; toString returns only the name, so a profile can be shown
 * directly in a list.
 */
package org.cyberix.ems.web.common.profiles;

import java.io.Serializable;

/**
 * Profile on a device: name, description and index (its number in the device's table).
 */
public class Profile implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String descr;
    /**
     * Compared by CommonProfileTools.createProfileIndex when choosing the index of a new profile.
     */
    private final int index;

    public Profile(String name, String descr, int index) {
        this.name = name;
        this.descr = descr;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public String getDescr() {
        return descr;
    }

    public int getIndex() {
        return index;
    }

    /** Same as the index. */
    public int getNumber() {
        return index;
    }

    @Override
    public String toString() {
        return name;
    }
}
