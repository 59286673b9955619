/*
 * Serializable record of one firmware: an int id, a name, a version string, a file name and size,
 * a URL, an int flags value and a schedule flag. The setters store values as given, with no checks
 * or parsing.
 */
package org.cyberix.ems.web.common.module.acs.info;

import java.io.Serializable;

/**
 * A CPE firmware known to the ACS.
 */
public class FirmwareInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String name;
    /**
     * A plain string, unlike FileInfo's Version type, so this class alone gives no ordering of
     * versions.
     */
    private String version;
    private String fileName;
    private long fileSize;
    private String url;
    /**
     * A raw int; this class does not define which bits mean what.
     */
    private int flags;
    private boolean schedule;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public boolean isSchedule() {
        return schedule;
    }

    public void setSchedule(boolean schedule) {
        this.schedule = schedule;
    }
}
