/*
 * A Serializable record of one stored device configuration: MAC, device type, size and upload
 * time. The storage file name is derived from the MAC.
 */
package org.cyberix.ems.web.common.module.netconf.storage.devices;

import java.io.Serializable;
import java.util.Date;

/**
 * A stored configuration of one device (by MAC).
 */
public class NcDevicesInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mac;
    private String devType;
    private long size;
    private Date uploaded;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Date getUploaded() {
        return uploaded;
    }

    public void setUploaded(Date uploaded) {
        this.uploaded = uploaded;
    }

    /** The name of the stored file: the MAC without separators, lower case. */
    public String getFilename() {
        // Example: "AA:BB:CC:00:11:22" becomes "aabbcc001122.xml". Every non-hex character is
        // dropped, so one MAC written with different separators or letter case maps to the same
        // file. A null MAC gives null.
        return mac == null ? null : mac.replaceAll("[^0-9A-Fa-f]", "").toLowerCase() + ".xml";
    }

    @Override
    public String toString() {
        return "NcDevicesInfo{"
                + "mac=" + mac
                + ", devType=" + devType
                + ", size=" + size
                + ", uploaded=" + uploaded + "}";
    }
}
