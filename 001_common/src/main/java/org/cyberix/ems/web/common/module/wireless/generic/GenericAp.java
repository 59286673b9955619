/*
 * Tree object for a third-party AP, typed "GenericAp" at construction and keyed by its cell.
 */
package org.cyberix.ems.web.common.module.wireless.generic;

import org.cyberix.ems.web.common.obj.SnmpObj;

/**
 * Tree object of a generic (third-party) access point registered by its cell id; nasMac holds the
 * MACs of the NAS it was seen on, joined by ", ".
 */
public class GenericAp extends SnmpObj {
    private static final long serialVersionUID = 1L;

    private String cell;
    /**
     * Starts empty rather than null, so it can be appended to or shown without a null check.
     */
    private String nasMac = "";

    public GenericAp() {
        setType("GenericAp");
    }

    public String getCell() {
        return cell;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }

    public String getNasMac() {
        return nasMac;
    }

    public void setNasMac(String nasMac) {
        this.nasMac = nasMac;
    }
}
