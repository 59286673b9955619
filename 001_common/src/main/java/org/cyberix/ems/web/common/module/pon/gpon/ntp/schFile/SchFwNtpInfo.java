/*
 * Holds one schedule rule: an id, the ONT type and hardware version it names, and the firmware
 * file name and version to use. Every field is filled through setters.
 */
package org.cyberix.ems.web.common.module.pon.gpon.ntp.schFile;

import java.io.Serializable;

/**
 * A firmware update schedule rule of a device.
 */
public class SchFwNtpInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * id starts at -1 when the rule is built with the no-argument constructor, and the strings
     * start null.
     */
    private int id = -1;
    private String ontType;
    private String hwVersion;
    private String fileName;
    private String version;

    public SchFwNtpInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public String getOntType() {
        return ontType;
    }

    public void setOntType(final String ontType) {
        this.ontType = ontType;
    }

    public String getHwVersion() {
        return hwVersion;
    }

    public void setHwVersion(final String hwVersion) {
        this.hwVersion = hwVersion;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(final String version) {
        this.version = version;
    }
}
