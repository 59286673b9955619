/*
 * Stores one OTT link record: a numeric id, the station MAC, SSID, domain and creation time.
 * Values are kept exactly as set, with no format check on the MAC.
 */
package org.cyberix.ems.web.common.module.wireless.common.ott;

import java.io.Serializable;

/**
 * An OTT link of a station (by MAC); createDate in milliseconds.
 */
public class OttLinkInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Starts at 0, so an unset id cannot be told apart from id 0.
     */
    private int id;
    private String mac;
    private String ssid;
    private String domain;
    /**
     * A plain long, so it can be compared or sorted numerically without parsing.
     */
    private long createDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }
}
