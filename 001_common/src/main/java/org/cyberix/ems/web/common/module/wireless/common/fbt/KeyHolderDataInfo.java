/*
 * Describes one VAP by device ID, radio, vap0 index, SSID and MAC, together with the RRB key and a
 * key holder value of type R0 or R1. clone lets one entry be copied and given a different type and
 * keyHolder without touching the original.
 */
package org.cyberix.ems.web.common.module.wireless.common.fbt;

import java.io.Serializable;

/**
 * One VAP taking part in fast BSS transition, and one key holder record built for it.
 */
public class KeyHolderDataInfo implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    private int devId;
    private FbtWlan wlan;
    private int vap0;
    private String ssid;
    private String macAddress;
    private String rrbKey;
    private KeyHolderType type;
    private String keyHolder;

    public int getDevId() {
        return devId;
    }

    public void setDevId(int devId) {
        this.devId = devId;
    }

    public FbtWlan getWlan() {
        return wlan;
    }

    public void setWlan(FbtWlan wlan) {
        this.wlan = wlan;
    }

    public int getVap0() {
        return vap0;
    }

    public void setVap0(int vap0) {
        this.vap0 = vap0;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getRrbKey() {
        return rrbKey;
    }

    public void setRrbKey(String rrbKey) {
        this.rrbKey = rrbKey;
    }

    public KeyHolderType getType() {
        return type;
    }

    public void setType(KeyHolderType type) {
        this.type = type;
    }

    public String getKeyHolder() {
        return keyHolder;
    }

    public void setKeyHolder(String keyHolder) {
        this.keyHolder = keyHolder;
    }

    @Override
    public KeyHolderDataInfo clone() {
        // Object.clone makes a shallow copy. Every field is a primitive, String or enum, so the
        // copy shares no mutable state. The catch cannot run while the class implements Cloneable,
        // and it rethrows as an unchecked exception so that callers need no try block.
        try {
            return (KeyHolderDataInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
