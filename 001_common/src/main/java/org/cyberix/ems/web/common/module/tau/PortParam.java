/*
 * Immutable wrapper of one port number. The constructor does not check that the number is 1 or
 * more.
 */
package org.cyberix.ems.web.common.module.tau;

import java.io.Serializable;

/**
 * One port of a TAU gateway, by its number (from 1).
 */
public class PortParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private int number;

    public PortParam(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    @Override
    public String toString() {
        // Prints only the port number.
        return "PortParam{"
                + "number=" + number + "}";
    }
}
