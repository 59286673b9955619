/*
 * Plain serializable record of a stored ONT, filled through setters. Slot, tree and ONT id give
 * its configured place, and a MAC, a description, a state text and a last-active date describe it.
 */
package org.cyberix.ems.web.common.module.pon.common;

import java.io.Serializable;
import java.util.Date;

/**
 * An ONT in the storage that the device does not see: where it was configured and when it was last active.
 */
public class OntSimpleObj implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The three numbers start at -1, so an unset place reads -1.
     */
    private int slotNumber = -1;
    private int treeId = -1;
    private int ontId = -1;
    private String ponMac;
    private String description;
    /**
     * The state is plain text here, unlike OntCommonObj, which keeps an NtpStates object, so
     * neither of that class's state checks applies to it.
     */
    private String state;
    private Date lastActive;

    public OntSimpleObj() {
    }

    public int getSlotNumber() {
        return slotNumber;
    }

    public void setSlotNumber(final int slotNumber) {
        this.slotNumber = slotNumber;
    }

    public int getTreeId() {
        return treeId;
    }

    public void setTreeId(final int treeId) {
        this.treeId = treeId;
    }

    public int getOntId() {
        return ontId;
    }

    public void setOntId(final int ontId) {
        this.ontId = ontId;
    }

    public String getPonMac() {
        return ponMac;
    }

    public void setPonMac(final String ponMac) {
        this.ponMac = ponMac;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getState() {
        return state;
    }

    public void setState(final String state) {
        this.state = state;
    }

    public Date getLastActive() {
        return lastActive;
    }

    public void setLastActive(final Date lastActive) {
        this.lastActive = lastActive;
    }
}
