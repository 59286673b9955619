/*
 * Describes a firmware upload on top of FileFunction. It adds the FwType sub-directory kind, the
 * version, device type and description entered for the file, and two flags. Every field here
 * starts as null or false until its setter is called, and nothing in this class checks them or
 * ties one field to another.
 */
package org.cyberix.ems.web.common.module.system;

import org.cyberix.ems.web.common.command.FileFunction;
import org.cyberix.ems.web.common.tftp.FwType;

/**
 * An uploaded firmware file (the FileFunction part) with the description that the user gave it.
 */
public class UploadedFirmwareFunction extends FileFunction {
    private static final long serialVersionUID = 1L;

    /**
     * Stays null until setSubDirType is called; no default kind is chosen.
     */
    private FwType subDirType;
    private String upVersion;
    private String upDeviceType;
    private String upDescr;
    /**
     * Both flags default to false, so a request that never sets them carries false for each.
     */
    private boolean actual;
    private boolean checkCrc;

    public FwType getSubDirType() {
        return subDirType;
    }

    public void setSubDirType(FwType subDirType) {
        this.subDirType = subDirType;
    }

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

    public boolean isCheckCrc() {
        return checkCrc;
    }

    public void setCheckCrc(boolean checkCrc) {
        this.checkCrc = checkCrc;
    }

    /**
     * Prints only the fields declared here; the FileFunction part is not included because
     * super.toString is not called.
     */
    @Override
    public String toString() {
        return "UploadedFirmwareFunction{"
                + "subDirType=" + subDirType
                + ", upVersion=" + upVersion
                + ", upDeviceType=" + upDeviceType
                + ", upDescr=" + upDescr
                + ", actual=" + actual
                + ", checkCrc=" + checkCrc + "}";
    }
}
