/*
 * Mutable pair of a name and a number that implements INameNumber.
 */
package org.cyberix.ems.web.common;

/**
 * A name with a number (e.g. an interface and its index).
 */
public class SimpleNameNumber implements INameNumber, java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private int number;

    public SimpleNameNumber() {
    }

    public SimpleNameNumber(String name, int number) {
        this.name = name;
        this.number = number;
    }

    @Override
    public String toString() {
        // Shows only the name, so lists that print items through toString show no number. The
        // class has no equals or hashCode override, so two pairs with equal fields are still
        // different keys.
        return name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

}
