/*
 * Serializable record binding one of our SSID links to an object on an outside controller,
 * identified by uuid. At binding time it copies the link id, SSID name, SSID domain and link
 * domain, and for each copy it keeps a status that says whether the copy still matches. The record
 * also carries the portal URL and the create and update times, and getVendorStr gives the vendor
 * as text.
 */
package org.cyberix.ems.web.common.module.wireless.common.ssid.multiVendor;

import java.io.Serializable;
import java.util.Date;

/**
 * Link of one of our SSID links to a third-party vendor controller (by UUID), with the portal URL
 * and the check state of each stored value.
 */
public class VendorSsidLinkInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Id of this record itself; the SSID link it binds is ssidLinkId.
     */
    private int id;
    private String uuid;
    /**
     * Each of the four copied values has a matching status field below; changing a copy does not
     * reset or update its status.
     */
    private int ssidLinkId;
    private String ssidName;
    private String ssidDomain;
    private String ssidLinkDomain;
    private VendorIntegration vendor;
    private String url;
    /**
     * Dates are mutable and are both returned and stored by reference, so changing a returned Date
     * changes this record.
     */
    private Date createDate;
    private Date updateDate;
    /**
     * All statuses start as ACTUAL, so a new record counts as matching until a setter marks a
     * value WRONG.
     */
    private ValueActualState statusSsidLinkId = ValueActualState.ACTUAL;
    private ValueActualState statusSsidName = ValueActualState.ACTUAL;
    private ValueActualState statusSsidDomain = ValueActualState.ACTUAL;
    private ValueActualState statusSsidLinkDomain = ValueActualState.ACTUAL;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getSsidLinkId() {
        return ssidLinkId;
    }

    public void setSsidLinkId(int ssidLinkId) {
        this.ssidLinkId = ssidLinkId;
    }

    public String getSsidName() {
        return ssidName;
    }

    public void setSsidName(String ssidName) {
        this.ssidName = ssidName;
    }

    public String getSsidDomain() {
        return ssidDomain;
    }

    public void setSsidDomain(String ssidDomain) {
        this.ssidDomain = ssidDomain;
    }

    public String getSsidLinkDomain() {
        return ssidLinkDomain;
    }

    public void setSsidLinkDomain(String ssidLinkDomain) {
        this.ssidLinkDomain = ssidLinkDomain;
    }

    public VendorIntegration getVendor() {
        return vendor;
    }

    public void setVendor(VendorIntegration vendor) {
        this.vendor = vendor;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public ValueActualState getStatusSsidLinkId() {
        return statusSsidLinkId;
    }

    public void setStatusSsidLinkId(ValueActualState statusSsidLinkId) {
        this.statusSsidLinkId = statusSsidLinkId;
    }

    public ValueActualState getStatusSsidName() {
        return statusSsidName;
    }

    public void setStatusSsidName(ValueActualState statusSsidName) {
        this.statusSsidName = statusSsidName;
    }

    public ValueActualState getStatusSsidDomain() {
        return statusSsidDomain;
    }

    public void setStatusSsidDomain(ValueActualState statusSsidDomain) {
        this.statusSsidDomain = statusSsidDomain;
    }

    public ValueActualState getStatusSsidLinkDomain() {
        return statusSsidLinkDomain;
    }

    public void setStatusSsidLinkDomain(ValueActualState statusSsidLinkDomain) {
        this.statusSsidLinkDomain = statusSsidLinkDomain;
    }

    /** Vendor name as stored, or null. */
    public String getVendorStr() {
        // Turns the enum into its constant name, which is the upper-case constant text. A null
        // vendor stays null instead of throwing.
        return vendor == null ? null : vendor.name();
    }
}
