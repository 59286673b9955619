/*
 * Serializable channel choice with a number and an optional name.
 */
package org.cyberix.ems.web.common.module.pon.common;

import java.io.Serializable;

/**
 * A PON channel chosen in a table filter.
 */
public class PonChannelSelector implements Serializable {

    private static final long serialVersionUID = 1L;

    private int number = -1;
    private String name;

    public PonChannelSelector() {
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(final int number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public PonChannelSelector(final int number, final String name) {
        this.number = number;
        this.name = name;
    }

    @Override
    public String toString() {
        // Falls back to the number when no name is set: number 2 with a null name prints "2", and
        // a default selector prints "-1".
        return name != null ? name : Integer.toString(number);
    }
}
