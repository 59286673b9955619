/*
 * Serializable pair of an id and a display name for one client tab. Both fields stay null until
 * they are set.
 */
package org.cyberix.ems.web.common;

/**
 * A tab (panel) of the client for an object type.
 */
public class Tab implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;

    public Tab() {
    }

    /**
     * Stores both values as given, without checking for null or empty text.
     */
    public Tab(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
