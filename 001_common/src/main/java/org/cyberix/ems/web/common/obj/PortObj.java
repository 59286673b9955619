/*
 * Serializable holder of a device port's number and name; until the setters are called, number is
 * 0 and name is null.
 */
package org.cyberix.ems.web.common.obj;

/**
 * A port of a device (its number and name).
 */
public class PortObj implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private int number;
    private String name;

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

}
