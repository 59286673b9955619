/*
 * Holds a parsed port name with its kind and numbers, which MesPortBuilder fills, and an interface
 * index that is set afterwards.
 */
package org.cyberix.ems.web.common.module.mes;

import java.io.Serializable;

/**
 * A port of a switch: its name on the device (e.g. "gi1/0/5") and its interface index.
 */
public class MesPort implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String type;
    private final int[] numbers;
    /**
     * Not final and not passed to the constructor, so it stays 0 until setIndex is called.
     */
    private int index;

    public MesPort(String name, String type, int[] numbers) {
        this.name = name;
        this.type = type;
        this.numbers = numbers;
    }

    public String getName() {
        return name;
    }

    /** The interface kind, the letters before the numbers ("gi", "te", "Po", ...). */
    public String getType() {
        return type;
    }

    /** The unit/slot/port numbers of the name. */
    public int[] getNumbers() {
        // Returns a copy, so changing the returned array does not alter this port's numbers.
        return numbers.clone();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return name + "(" + index + ")";
    }
}
