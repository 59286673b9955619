/*
 * Serializable holder of a licence passport. The constructor fills the licence id, company name
 * and user name and turns the two date texts into Date objects. Company id, description, version
 * and file name start null and are set only through their setters. The remaining methods are plain
 * accessors over these fields.
 */
package org.cyberix.ems.web.common;

/**
 * The passport of a licence: who it was issued to and when.
 */
public class Passport implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String licenceId;
    /**
     * The constructor does not set this; it stays null until setCompanyId is called.
     */
    private String companyId;
    private String companyName;
    private java.util.Date licenceDate;
    private java.util.Date expireDate;
    private String userName;
    private String descr;
    private String version;
    private String fileName;

    /**
     * @param licenceDate creation date of the licence (text, e.g. "2024-01-31" or "31.01.2024")
     * @param expireDate  expiry date (same forms); a text that is no date is kept as no date
     */
    public Passport(String licenceId, String companyName, String licenceDate, String expireDate, String userName) {
        this.licenceId = licenceId;
        this.companyName = companyName;
        // Both date texts go through CalendarTools.createDate, and each field keeps whatever that
        // call returns.
        this.licenceDate = org.cyberix.ems.web.common.tools.CalendarTools.createDate(licenceDate);
        this.expireDate = org.cyberix.ems.web.common.tools.CalendarTools.createDate(expireDate);
        this.userName = userName;
    }

    public String getLicenceId() {
        return licenceId;
    }

    public void setLicenceId(String licenceId) {
        this.licenceId = licenceId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public java.util.Date getLicenceDate() {
        // Returns the stored Date object itself, so a caller that changes it also changes this
        // passport.
        return licenceDate;
    }

    public void setLicenceDate(java.util.Date licenceDate) {
        this.licenceDate = licenceDate;
    }

    public java.util.Date getExpireDate() {
        // Like getLicenceDate, this hands out the stored object, not a copy.
        return expireDate;
    }

    public void setExpireDate(java.util.Date expireDate) {
        this.expireDate = expireDate;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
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

}
