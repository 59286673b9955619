/*
 * Serialisable row for one DHCP session, with one property for each DHCPSessionField column. The
 * integer ids start at -1, so unset values are not mistaken for 0, and the strings start as null.
 */
package org.cyberix.ems.web.common.module.pon.gpon;

import java.io.Serializable;

/**
 * One DHCP session seen by an LTP.
 */
public class DHCPSessionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int channel = -1;
    private int ontId = -1;
    /**
     * The serial, MAC and IP values are plain text, and this class neither parses nor checks their
     * format.
     */
    private String serial;
    private int port = -1;
    private String clientMac;
    /**
     * A vid of -1 means no VLAN has been set; it lies outside the 0 to 4095 range of VLAN ids.
     */
    private int vid = -1;
    private String ipAddress;
    private String serverIp;
    /**
     * Unlike the ids, leaseTime defaults to 0, so an unset lease cannot be told apart from a lease
     * of zero seconds.
     */
    private int leaseTime;

    public DHCPSessionInfo() {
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

    public int getPort() {
        return port;
    }

    public void setPort(final int port) {
        this.port = port;
    }

    public String getClientMac() {
        return clientMac;
    }

    public void setClientMac(final String clientMac) {
        this.clientMac = clientMac;
    }

    public int getVid() {
        return vid;
    }

    public void setVid(final int vid) {
        this.vid = vid;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(final String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(final String serverIp) {
        this.serverIp = serverIp;
    }

    public int getLeaseTime() {
        return leaseTime;
    }

    public void setLeaseTime(final int leaseTime) {
        this.leaseTime = leaseTime;
    }
}
