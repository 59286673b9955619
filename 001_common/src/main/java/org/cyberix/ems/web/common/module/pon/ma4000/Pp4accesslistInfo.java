/*
 * Holds one PP4X access list as index, name and type, set one by one through setters. Nothing here
 * checks the values.
 */
package org.cyberix.ems.web.common.module.pon.ma4000;

import java.io.Serializable;

/**
 * One access list of the PP4X.
 */
public class Pp4accesslistInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * -1 marks an access list whose index has not been set.
     */
    private int index = -1;
    private String name;
    private String type;

    public Pp4accesslistInfo() {
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(final int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }
}
