/*
 * Holds one numbered user-defined CPE option and can join its name and description into the single
 * string form it is stored in.
 */
package org.cyberix.ems.web.common.module.acs.obj;

import java.io.Serializable;

/**
 * A user-defined CPE option (a numbered extra field).
 */
public class CpeUserOption implements Serializable {
    private static final long serialVersionUID = 1L;
    private int number;
    private String name;
    private String description;

    /**
     * Leaves number at 0 and name and description null; setters fill them in later.
     */
    public CpeUserOption() {
    }

    public CpeUserOption(int number, String name, String description) {
        this.number = number;
        this.name = name;
        this.description = description;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The option as stored: name and description joined by ';'. */
    public String toFullData() {
        // Null parts become empty, so name "floor" with a null description gives "floor;", and two
        // nulls give ";".
        return (name == null ? "" : name) + ";" + (description == null ? "" : description);
    }
}
