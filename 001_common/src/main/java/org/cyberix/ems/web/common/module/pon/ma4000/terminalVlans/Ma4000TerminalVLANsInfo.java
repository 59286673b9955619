/*
 * Holds one terminal VLAN of an MA4000 as its VLAN number and name. It is a plain bean with no
 * checks.
 */
package org.cyberix.ems.web.common.module.pon.ma4000.terminalVlans;

import java.io.Serializable;

/**
 * A terminal VLAN of an MA4000: index (VLAN number) and name.
 */
public class Ma4000TerminalVLANsInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * -1 means no VLAN number has been set.
     */
    private int index = -1;
    private String vlanName;

    public Ma4000TerminalVLANsInfo() {
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(final int index) {
        this.index = index;
    }

    public String getVlanName() {
        return vlanName;
    }

    public void setVlanName(final String vlanName) {
        this.vlanName = vlanName;
    }
}
