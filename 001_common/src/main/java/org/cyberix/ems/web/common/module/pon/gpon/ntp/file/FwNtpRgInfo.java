/*
 * Describes one ONT firmware file held on a device by its name, size and version, as a
 * serializable holder set through setters.
 */
package org.cyberix.ems.web.common.module.pon.gpon.ntp.file;

import java.io.Serializable;

/**
 * An ONT firmware file stored on a device.
 */
public class FwNtpRgInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fileName;
    /**
     * size starts at 0, and the strings start at null until they are set.
     */
    private long size;
    private String version;

    public FwNtpRgInfo() {
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(final long size) {
        this.size = size;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(final String version) {
        this.version = version;
    }
}
