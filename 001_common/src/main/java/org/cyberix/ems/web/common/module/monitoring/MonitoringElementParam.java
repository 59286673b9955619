/*
 * A name and value pair tied to an element through idElement, with an id of its own. All fields
 * are set through setters and start at 0 or null.
 */
package org.cyberix.ems.web.common.module.monitoring;

import java.io.Serializable;

/**
 * One extra named parameter of a monitoring element.
 */
public class MonitoringElementParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    /**
     * This is an int while MonitoringElementObj ids are long, so an element id above
     * Integer.MAX_VALUE does not fit here.
     */
    private int idElement;
    private String name;
    private String value;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdElement() {
        return idElement;
    }

    public void setIdElement(int idElement) {
        this.idElement = idElement;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Prints all four fields, with null shown as "null".
        return "MonitoringElementParam{"
                + "id=" + id
                + ", idElement=" + idElement
                + ", name=" + name
                + ", value=" + value + "}";
    }
}
