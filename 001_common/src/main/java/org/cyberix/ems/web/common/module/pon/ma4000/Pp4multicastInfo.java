/*
 * Describes one multicast group seen by the PP4X: its VLAN, group address and member ports. All
 * fields are plain, unchecked values.
 */
package org.cyberix.ems.web.common.module.pon.ma4000;

import java.io.Serializable;

/**
 * One multicast group seen by the PP4X.
 */
public class Pp4multicastInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * -1 marks a group with no VLAN set yet.
     */
    private int vid = -1;
    private String groupAddress;
    /**
     * The member ports are held as a single string, not a list, so nothing here parses them.
     */
    private String ports;

    public Pp4multicastInfo() {
    }

    public int getVid() {
        return vid;
    }

    public void setVid(final int vid) {
        this.vid = vid;
    }

    public String getGroupAddress() {
        return groupAddress;
    }

    public void setGroupAddress(final String groupAddress) {
        this.groupAddress = groupAddress;
    }

    public String getPorts() {
        return ports;
    }

    public void setPorts(final String ports) {
        this.ports = ports;
    }
}
