/*
 * Holds the VRRP state of one router on an ESR as read from the device, and says whether that
 * router is the master.
 */
package org.cyberix.ems.web.common.module.esr.vrrp;

import java.io.Serializable;

/**
 * State of one VRRP router of an ESR.
 */
public class EsrVrrpStateInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int vrid;
    private String ipAddress;
    /**
     * Free text as read from the device; isMaster is the only part that interprets it.
     */
    private String state;
    private int priority;

    public int getVrid() {
        return vrid;
    }

    public void setVrid(int vrid) {
        this.vrid = vrid;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /** Whether this router is the VRRP master. */
    public boolean isMaster() {
        // Spaces around the text and letter case are ignored: " Master " gives true, while
        // "backup" or null give false.
        return state != null && state.trim().equalsIgnoreCase("master");
    }

    @Override
    public String toString() {
        // Null strings print as "null".
        return "EsrVrrpStateInfo{"
                + "vrid=" + vrid
                + ", ipAddress=" + ipAddress
                + ", state=" + state
                + ", priority=" + priority + "}";
    }
}
