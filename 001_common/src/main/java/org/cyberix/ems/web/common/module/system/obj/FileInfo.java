/*
 * Serializable bean that carries the metadata of an uploaded firmware file: version, device type,
 * description and the actual flag. Each field has one getter and one setter, and toString prints
 * all four values.
 */
package org.cyberix.ems.web.common.module.system.obj;

import java.io.Serializable;

/**
 * Description of an uploaded firmware file: version, device type, text and whether it becomes the actual one.
 */
public class FileInfo implements Serializable {
    /**
     * A fixed serial version keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The three string fields start as null until they are set; toString prints null for any unset
     * one.
     */
    private String upVersion;
    private String upDeviceType;
    private String upDescr;
    /**
     * Defaults to false, so a file is marked actual only after setActual(true) is called.
     */
    private boolean actual;

    public String getUpVersion() {
        return upVersion;
    }

    public void setUpVersion(String upVersion) {
        this.upVersion = upVersion;
    }

    public String getUpDeviceType() {
        return upDeviceType;
    }

    public void setUpDeviceType(String upDeviceType) {
        this.upDeviceType = upDeviceType;
    }

    public String getUpDescr() {
        return upDescr;
    }

    public void setUpDescr(String upDescr) {
        this.upDescr = upDescr;
    }

    public boolean isActual() {
        return actual;
    }

    public void setActual(boolean actual) {
        this.actual = actual;
    }

    @Override
    public String toString() {
        return "FileInfo{"
                + "upVersion=" + upVersion
                + ", upDeviceType=" + upDeviceType
                + ", upDescr=" + upDescr
                + ", actual=" + actual + "}";
    }
}
