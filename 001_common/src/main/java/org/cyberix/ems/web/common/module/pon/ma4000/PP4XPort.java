/*
 * Holds one PP4X uplink port as an immutable id and name pair. Both fields are set only in the
 * constructor. Equality, hashing and display text are all built from them, so instances can be
 * used as map keys and list entries.
 */
package org.cyberix.ems.web.common.module.pon.ma4000;

import java.io.Serializable;
import java.util.Objects;

/**
 * An uplink port of the PP4X: its ifTable index (id) and interface name.
 */
public class PP4XPort implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int id;
    private final String name;


    public PP4XPort(final int id, final String name) {
        this.id = id;
        this.name = name;
    }


    public int getId() {
        return id;
    }


    public String getName() {
        return name;
    }


    /**
     * Two ports are equal only when both id and name match. A null name is allowed, and two null
     * names count as equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PP4XPort)) {
            return false;
        }
        final PP4XPort other = (PP4XPort) o;
        return id == other.id && Objects.equals(name, other.name);
    }


    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal ports always hash alike.
        return Objects.hash(id, name);
    }


    @Override
    public String toString() {
        // Returns only the name, so a port with a null name prints as null.
        return name;
    }

}
