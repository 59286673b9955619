/*
 * Describes a personal-data profile with a fixed id, name and description, plus a list of its
 * classes. The list starts empty and getProfileClasses returns the list itself, so classes are
 * added through it. toString shows only the id and the name.
 */
package org.cyberix.ems.web.common.personal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Personal-data profile: a named set of entity classes.
 */
public class PersonalEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int id;
    private final String name;
    private final String description;
    /**
     * Final only as a reference; the list contents can still change through getProfileClasses.
     */
    private final Collection<PersonalEntityClass> profileClasses = new ArrayList<>();

    public PersonalEntity(int id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Collection<PersonalEntityClass> getProfileClasses() {
        return profileClasses;
    }

    @Override
    public String toString() {
        return "[PersonalEntity: id = " + id + "; name = " + name + "]";
    }
}
