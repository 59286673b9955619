/*
 * Pairs a MAC address heard on air with who owns the device and an optional device name. The
 * address is fixed at construction and has no setter. Ownership and name start null and are filled
 * in later through setters.
 */
package org.cyberix.ems.web.common.module.wireless.common.radioinfo.alien;

import java.io.Serializable;

/**
 * A MAC address seen on air and whose it is.
 */
public class WifiMac implements Serializable {
    private static final long serialVersionUID = 1L;
    private String macAddr;
    private Attachment attachment;
    private String deviceName;

    public WifiMac(String macAddr) {
        this.macAddr = macAddr;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Whose device a MAC belongs to.
     */
    public enum Attachment {
        /**
         * UNKNOWN is a value of its own, separate from the null attachment a new object has before
         * setAttachment is called.
         */
        UNKNOWN, OUR, CYBERIX, ALIEN
    }

    @Override
    public String toString() {
        // Printing the object gives only the bare address (null if it was built with null), so
        // owner and name never show in lists or logs.
        return macAddr;
    }
}
