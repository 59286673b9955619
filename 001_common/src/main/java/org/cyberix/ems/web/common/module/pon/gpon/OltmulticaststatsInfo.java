/*
 * Serialisable row of multicast statistics: the ONT by channel, id and serial, the group address
 * and VLAN, and a packet count. channel, ontId and vid start at -1 to mark them unset, and packets
 * starts at 0.
 */
package org.cyberix.ems.web.common.module.pon.gpon;

import java.io.Serializable;

/**
 * One row of the ONT multicast statistics of an OLT channel.
 */
public class OltmulticaststatsInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int channel = -1;
    private int ontId = -1;
    private String serial;
    private String groupAddress;
    private int vid = -1;
    /**
     * A long holds packet counts above 2^31-1, where an int would wrap around.
     */
    private long packets;

    public OltmulticaststatsInfo() {
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(final int channel) {
        this.channel = channel;
    }

    public int getOntId() {
        return ontId;
    }

    public void setOntId(final int ontId) {
        this.ontId = ontId;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(final String serial) {
        this.serial = serial;
    }

    public String getGroupAddress() {
        return groupAddress;
    }

    public void setGroupAddress(final String groupAddress) {
        this.groupAddress = groupAddress;
    }

    public int getVid() {
        return vid;
    }

    public void setVid(final int vid) {
        this.vid = vid;
    }

    public long getPackets() {
        return packets;
    }

    public void setPackets(final long packets) {
        this.packets = packets;
    }
}
