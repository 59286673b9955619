/*
 * Holds one scan result: the MAC, SSID, channel, band, signal level, privacy and network type
 * text, and the last beacon time. Every value is stored as reported, with no range checks; numeric
 * fields start at 0 and strings at null.
 */
package org.cyberix.ems.web.common.module.wireless.common.radioinfo;

import java.io.Serializable;

/**
 * One Wi-Fi network seen by an access point radio scan.
 */
public class WIFISurroundInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String macaddr;
    private String ssid;
    /**
     * A plain int with no check against valid channel numbers.
     */
    private int channel;
    private String band;
    /**
     * Kept as a plain int; its sign and unit come from the scan source and are not converted here.
     */
    private int signal;
    private String privacy;
    private String type;
    /**
     * A long stored as given, with no conversion or comparison against the current time here.
     */
    private long lastBeacon;

    public String getMacaddr() {
        return macaddr;
    }

    public void setMacaddr(String macaddr) {
        this.macaddr = macaddr;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getBand() {
        return band;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public int getSignal() {
        return signal;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getLastBeacon() {
        return lastBeacon;
    }

    public void setLastBeacon(long lastBeacon) {
        this.lastBeacon = lastBeacon;
    }
}
