/*
 * Carries what was read from a firmware file: its name, its version, its size in bytes as a long
 * and the hardware models it fits. Either the full constructor or the empty one plus setters fills
 * it in.
 */
package org.cyberix.ems.web.common.module.acs.obj;

import java.io.Serializable;
import java.util.Collection;

import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.module.acs.items.HardwareModelItem;

/**
 * What a parsed firmware file holds: version, size and the hardware models it is for.
 */
public class FwFileInfoObj implements Serializable {
    private static final long serialVersionUID = 1L;
    private String fileName;
    private Version version;
    /**
     * A long, so sizes beyond the int range are kept.
     */
    private long fileSize;
    /**
     * The collection is kept by reference: the setter, the constructor and the getter pass the
     * same object, so changes made through it show up here.
     */
    private Collection<HardwareModelItem> devTypes;

    /**
     * Leaves every field null or 0 until the setters are called.
     */
    public FwFileInfoObj() {
    }

    public FwFileInfoObj(String fileName, Version version, long fileSize, Collection<HardwareModelItem> devTypes) {
        this.fileName = fileName;
        this.version = version;
        this.fileSize = fileSize;
        this.devTypes = devTypes;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Version getVersion() {
        return version;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public Collection<HardwareModelItem> getDevTypes() {
        return devTypes;
    }

    public void setDevTypes(Collection<HardwareModelItem> devTypes) {
        this.devTypes = devTypes;
    }
}
