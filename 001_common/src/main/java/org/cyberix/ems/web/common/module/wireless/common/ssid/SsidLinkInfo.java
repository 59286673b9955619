/*
 * Serializable record of one SSID-to-NAS link. It holds the link's own id, the SSID's id, name and
 * domain copied in, and an optional override set. All fields are filled independently through
 * setters.
 */
package org.cyberix.ems.web.common.module.wireless.common.ssid;

import java.io.Serializable;

/**
 * Link of an SSID to a NAS (an AP or a domain of APs): nasKey names the NAS, ssidNasText describes
 * the link; extended holds per-link overrides.
 */
public class SsidLinkInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Id of the link itself, separate from ssidId below.
     */
    private int id;
    private int ssidId;
    /**
     * SSID name and domain stored beside ssidId; nothing here keeps them in step if the SSID
     * changes.
     */
    private String ssid;
    private String ssidDomain;
    private String nasKey;
    private String ssidNasText;
    /**
     * Null until set; a link created without overrides keeps it null.
     */
    private SsidExtendedItem extended;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSsidId() {
        return ssidId;
    }

    public void setSsidId(int ssidId) {
        this.ssidId = ssidId;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getSsidDomain() {
        return ssidDomain;
    }

    public void setSsidDomain(String ssidDomain) {
        this.ssidDomain = ssidDomain;
    }

    public String getNasKey() {
        return nasKey;
    }

    public void setNasKey(String nasKey) {
        this.nasKey = nasKey;
    }

    public String getSsidNasText() {
        return ssidNasText;
    }

    public void setSsidNasText(String ssidNasText) {
        this.ssidNasText = ssidNasText;
    }

    public SsidExtendedItem getExtended() {
        return extended;
    }

    public void setExtended(SsidExtendedItem extended) {
        this.extended = extended;
    }
}
