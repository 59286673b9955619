/*
 * Value object pairing an element type with an optional subtype, built directly or parsed from
 * "type.subtype". An empty subtype counts as none everywhere: in hasSubtype, the printed names,
 * equals and hashCode. So "LTP8X" and "LTP8X." parse to equal objects. Setters make it mutable.
 */
package org.cyberix.ems.web.common;

import java.io.Serializable;
import java.util.Objects;

/**
 * Full type of a tree object: the element type (e.g. "LTP8X") and an optional subtype.
 */
public class FullNameObj implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /** Separator between type and subtype in the full name. */
    public static final String SEPARATOR = ".";

    private String type;
    private String subtype;

    public FullNameObj(String type) {
        this.type = type;
    }

    public FullNameObj(String type, String subtype) {
        this.type = type;
        this.subtype = subtype;
    }

    /** Parses "type.subtype" (or a plain type). */
    public static FullNameObj parse(String fullName) {
        if (fullName == null) {
            return new FullNameObj(null);
        }
        int i = fullName.indexOf(SEPARATOR);
        // Splits at the first separator only: "A.B.C" gives type "A" and subtype "B.C". Null input
        // gives a null type.
        return i < 0 ? new FullNameObj(fullName) : new FullNameObj(fullName.substring(0, i), fullName.substring(i + 1));
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public boolean hasSubtype() {
        return subtype != null && !subtype.isEmpty();
    }

    /** "type.subtype", or the type alone when there is no subtype. */
    public String getFullName() {
        return hasSubtype() ? type + SEPARATOR + subtype : type;
    }

    /** "type subtype" for messages. */
    public String getTypeSubtype() {
        return hasSubtype() ? type + " " + subtype : type;
    }

    @Override
    public FullNameObj clone() {
        try {
            // The shallow copy from Object.clone is enough because both fields are immutable
            // Strings.
            return (FullNameObj) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FullNameObj)) {
            return false;
        }
        FullNameObj other = (FullNameObj) o;
        // Subtypes are compared after normalising empty to null, matching hashCode so that equal
        // objects hash alike.
        return Objects.equals(type, other.type)
                && Objects.equals(hasSubtype() ? subtype : null, other.hasSubtype() ? other.subtype : null);
    }

    @Override
    public int hashCode() {
        // Changing type or subtype through the setters changes the hash, so an object must not be
        // changed while it is a key in a hash map or set.
        return Objects.hash(type, hasSubtype() ? subtype : null);
    }

    @Override
    public String toString() {
        return getFullName();
    }
}
