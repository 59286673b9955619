/*
 * Serializable holder for one foreign Wi-Fi network as shown in the foreign-network table: the MAC
 * with its ownership, its text attributes, channel, signal, harm value, last beacon time and the
 * ids of the APs that heard it. The fields are independent, and nothing computes one from another.
 * Boxed numbers stay null until set, while the signal and the neighbor list start with defaults,
 * so a fresh object can be read without null checks on those two.
 */
package org.cyberix.ems.web.common.module.wireless.common.radioinfo.alien;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A foreign Wi-Fi network seen by our access points: its signal, the harm it does and the ids of
 * the APs that see it (neighbors).
 */
public class WifiAlienInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Carries the address together with its ownership and device name; null until set.
     */
    private WifiMac macaddr;
    private String manufacturer;
    private String ssid;
    private String privacy;
    private String type;
    private String band;
    private Integer channel;
    /**
     * Starts at a level of 0, so getSignalLevel().getSignal() works before any reading is stored;
     * setSignalLevel(null) removes that guarantee.
     */
    private SignalLevel signalLevel = new SignalLevel(0);
    private Integer harm;
    private Long lastBeacon;
    /**
     * Starts empty and mutable. The getter hands out this same list, so callers may add ids to it
     * directly, and setNeighbors swaps in the caller's list instead of copying it.
     */
    private List<Integer> neighbors = new ArrayList<>();

    public WifiMac getMacaddr() {
        return macaddr;
    }

    public void setMacaddr(WifiMac macaddr) {
        this.macaddr = macaddr;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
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

    public String getBand() {
        return band;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public Integer getChannel() {
        return channel;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public SignalLevel getSignalLevel() {
        return signalLevel;
    }

    public void setSignalLevel(SignalLevel signalLevel) {
        this.signalLevel = signalLevel;
    }

    public Integer getHarm() {
        return harm;
    }

    public void setHarm(Integer harm) {
        this.harm = harm;
    }

    public Long getLastBeacon() {
        return lastBeacon;
    }

    public void setLastBeacon(Long lastBeacon) {
        this.lastBeacon = lastBeacon;
    }

    public List<Integer> getNeighbors() {
        return neighbors;
    }

    public void setNeighbors(List<Integer> neighbors) {
        this.neighbors = neighbors;
    }

    /**
     * Signal level in dBm.
     */
    public static class SignalLevel implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Final and set only by the constructor, so a level never changes once made; to change the
         * reading, store a new SignalLevel.
         */
        private final int signal;

        public SignalLevel(int signal) {
            this.signal = signal;
        }

        public int getSignal() {
            return signal;
        }
    }
}
