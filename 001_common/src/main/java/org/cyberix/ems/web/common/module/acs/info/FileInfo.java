/*
 * Serializable record of one stored file: its name, a description and a description path, the full
 * path, the size, a modification time as a long and a Version. All fields start null or 0 and none
 * is checked.
 */
package org.cyberix.ems.web.common.module.acs.info;

import java.io.Serializable;

import org.cyberix.ems.web.common.Version;

/**
 * A file kept on the ACS (firmware or resource).
 */
public class FileInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String fileName;
    private String descr;
    private String descPath;
    private String fullPath;
    /**
     * A long, so sizes above Integer.MAX_VALUE fit; no unit conversion happens here.
     */
    private long fileSize;
    /**
     * A raw long, not a Date; nothing here converts it.
     */
    private long modifiedDate;
    /**
     * Null until setVersion is called.
     */
    private Version version;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getDescPath() {
        return descPath;
    }

    public void setDescPath(String descPath) {
        this.descPath = descPath;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public Version getVersion() {
        return version;
    }

    public void setVersion(Version version) {
        this.version = version;
    }
}
