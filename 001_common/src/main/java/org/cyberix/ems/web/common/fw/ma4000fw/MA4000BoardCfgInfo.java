/*
 * Pairs a slot number with the link status of the board in it, as a serializable bean with no
 * logic; the status is null and the slot 0 until set.
 */
package org.cyberix.ems.web.common.fw.ma4000fw;

import org.cyberix.ems.web.common.snmp.AdminStatus;
import java.io.Serializable;

/**
 * Board of an MA4000 slot: slot number and link status.
 */
public class MA4000BoardCfgInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private AdminStatus linkStatus;
    private int slot;

    public AdminStatus getLinkStatus() {
        return linkStatus;
    }

    public void setLinkStatus(AdminStatus linkStatus) {
        this.linkStatus = linkStatus;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }
}
