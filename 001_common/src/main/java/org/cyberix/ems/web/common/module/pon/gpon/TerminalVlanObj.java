/*
 * Serialisable pair of a VLAN number and a name; number starts at -1 to mark it unset, and name
 * starts as null. GPonObj keeps VLAN names keyed by number in a map instead.
 */
package org.cyberix.ems.web.common.module.pon.gpon;

import java.io.Serializable;

/**
 * A terminal VLAN of a device: number and name.
 */
public class TerminalVlanObj implements Serializable {

    private static final long serialVersionUID = 1L;

    private int number = -1;
    private String name;

    public TerminalVlanObj() {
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
}
