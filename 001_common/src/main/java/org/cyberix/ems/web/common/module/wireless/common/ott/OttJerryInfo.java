/*
 * Describes one stored file by id, name, domain and device type, together with its content, its
 * length as a long, an md5 string and an upload Date. All properties are set independently; length
 * and md5 are not computed from content here, so callers must keep them consistent.
 */
package org.cyberix.ems.web.common.module.wireless.common.ott;

import java.io.Serializable;
import java.util.Date;

/**
 * A file (OTT configuration) kept by the Jerry service.
 */
public class OttJerryInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String domain;
    private String deviceType;
    private String content;
    private long length;
    private String md5;
    /**
     * The getter and setter pass the same Date object through, so calling setTime on it changes
     * this record too.
     */
    private Date uploadDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public Date getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(Date uploadDate) {
        this.uploadDate = uploadDate;
    }
}
