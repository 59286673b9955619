/*
 * A MAC table row: the channel the address was learnt on, its VLAN, and the MAC address as text.
 * The nested Channel is immutable and pairs a number with the device's name for that channel. Its
 * toString returns the name, so lists and tables show the name rather than the number.
 */
package org.cyberix.ems.web.common.module.pon.gpon;

import java.io.Serializable;

/**
 * One MAC address learnt on a channel (a PON channel or a switch port).
 */
public class PonChannelAddressInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Channel channel;
    /**
     * A vid of -1 marks a row with no VLAN set.
     */
    private int vid = -1;
    private String macAddress;

    public PonChannelAddressInfo() {
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(final Channel channel) {
        this.channel = channel;
    }

    public int getVid() {
        return vid;
    }

    public void setVid(final int vid) {
        this.vid = vid;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(final String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * A channel: its number and its name as the device reports it, e.g. "front-port 1/0".
     */
    public static class Channel implements Serializable {

        private static final long serialVersionUID = 1L;

        private final int number;
        private final String strName;

        public Channel(final int number, final String strName) {
            this.number = number;
            this.strName = strName;
        }

        public int getNumber() {
            return number;
        }

        public String getStrName() {
            return strName;
        }

        @Override
        public String toString() {
            // Returns null when the channel was built with a null name.
            return strName;
        }
    }
}
