/*
 * Serializable bean for one CPE, filled through setters or the identity constructor and duplicated
 * field by field with cloneTo. getUrlNoNull turns a missing URL into an empty string, and toString
 * prints only identity fields, leaving out the credential and URL fields. The fields have no
 * coupling, so setting one never updates another.
 */
package org.cyberix.ems.web.common.module.acs.items;

import java.io.Serializable;

import org.cyberix.ems.web.common.acs.URL;
import org.cyberix.ems.web.common.module.acs.info.CpeEditorType;

/**
 * A CPE (TR-069 device) kept by the ACS: identity (serial, OUI, product class), class, model and
 * profile, connection request URL and credentials, versions and last contact.
 */
public class CpeItem implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 0 until set; neither constructor assigns it.
     */
    private int id;
    private String serialNo;
    private String manufacturerOUI;
    private String productClass;
    /**
     * Defaults to 0 when never set.
     */
    private int hardwareClassId;
    /**
     * Kept apart from hardwareClassId; neither setter updates the other, so callers keep the two
     * in step themselves.
     */
    private String hardwareClassIdStr;
    private int hardwareModelId;
    private int profileId;
    private String profileName;
    private String subscriber;
    private String comments;
    /**
     * The URL type comes from the acs package, not java.net; this class reads it only through
     * toString.
     */
    private URL url;
    /**
     * Three separate user/password pairs follow (connreq, acsd and plain). Each is set and read on
     * its own and held as a plain string.
     */
    private String connreqUsername;
    private String connreqPassword;
    private String acsdUsername;
    private String acsdPassword;
    private String userName;
    private String password;
    private String currentHwVersion;
    private String currentSwVersion;
    /**
     * Stored as text and not parsed here.
     */
    private String connectTime;
    /**
     * Null by default, unlike the gui default of CommandInfo's owner.
     */
    private CpeEditorType editorType;

    /**
     * Every field starts null or 0.
     */
    public CpeItem() {
    }

    /**
     * Sets only the identity triple; ids stay 0 and all other fields null.
     */
    public CpeItem(String serialNo, String manufacturerOUI, String productClass) {
        this.serialNo = serialNo;
        this.manufacturerOUI = manufacturerOUI;
        this.productClass = productClass;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getManufacturerOUI() {
        return manufacturerOUI;
    }

    public void setManufacturerOUI(String manufacturerOUI) {
        this.manufacturerOUI = manufacturerOUI;
    }

    public String getProductClass() {
        return productClass;
    }

    public void setProductClass(String productClass) {
        this.productClass = productClass;
    }

    public int getHardwareClassId() {
        return hardwareClassId;
    }

    public void setHardwareClassId(int hardwareClassId) {
        this.hardwareClassId = hardwareClassId;
    }

    public String getHardwareClassIdStr() {
        return hardwareClassIdStr;
    }

    public void setHardwareClassIdStr(String hardwareClassIdStr) {
        this.hardwareClassIdStr = hardwareClassIdStr;
    }

    public int getHardwareModelId() {
        return hardwareModelId;
    }

    public void setHardwareModelId(int hardwareModelId) {
        this.hardwareModelId = hardwareModelId;
    }

    public int getProfileId() {
        return profileId;
    }

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getSubscriber() {
        return subscriber;
    }

    public void setSubscriber(String subscriber) {
        this.subscriber = subscriber;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public URL getUrl() {
        return url;
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    public String getConnreqUsername() {
        return connreqUsername;
    }

    public void setConnreqUsername(String connreqUsername) {
        this.connreqUsername = connreqUsername;
    }

    public String getConnreqPassword() {
        return connreqPassword;
    }

    public void setConnreqPassword(String connreqPassword) {
        this.connreqPassword = connreqPassword;
    }

    public String getAcsdUsername() {
        return acsdUsername;
    }

    public void setAcsdUsername(String acsdUsername) {
        this.acsdUsername = acsdUsername;
    }

    public String getAcsdPassword() {
        return acsdPassword;
    }

    public void setAcsdPassword(String acsdPassword) {
        this.acsdPassword = acsdPassword;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCurrentHwVersion() {
        return currentHwVersion;
    }

    public void setCurrentHwVersion(String currentHwVersion) {
        this.currentHwVersion = currentHwVersion;
    }

    public String getCurrentSwVersion() {
        return currentSwVersion;
    }

    public void setCurrentSwVersion(String currentSwVersion) {
        this.currentSwVersion = currentSwVersion;
    }

    public String getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(String connectTime) {
        this.connectTime = connectTime;
    }

    public CpeEditorType getEditorType() {
        return editorType;
    }

    public void setEditorType(CpeEditorType editorType) {
        this.editorType = editorType;
    }

    /** The connection request URL, or "" when none is known. */
    public CharSequence getUrlNoNull() {
        // Gives "" for a null URL, otherwise the URL's toString text.
        return url == null ? "" : url.toString();
    }

    /**
     * Copies every field of this CPE to target.
     */
    public void cloneTo(CpeItem target) {
        // Writes the private fields directly and bypasses the setters, so setter overrides in a
        // subclass of target are not called. A null target throws NullPointerException here,
        // before anything is written.
        target.id = id;
        target.serialNo = serialNo;
        target.manufacturerOUI = manufacturerOUI;
        target.productClass = productClass;
        target.hardwareClassId = hardwareClassId;
        target.hardwareClassIdStr = hardwareClassIdStr;
        target.hardwareModelId = hardwareModelId;
        target.profileId = profileId;
        target.profileName = profileName;
        target.subscriber = subscriber;
        target.comments = comments;
        // Reference assignment: source and target share the same URL object, so a change made
        // through one is seen by the other.
        target.url = url;
        target.connreqUsername = connreqUsername;
        target.connreqPassword = connreqPassword;
        target.acsdUsername = acsdUsername;
        target.acsdPassword = acsdPassword;
        target.userName = userName;
        target.password = password;
        target.currentHwVersion = currentHwVersion;
        target.currentSwVersion = currentSwVersion;
        target.connectTime = connectTime;
        // Any field added to the class needs a line here as well, or clones keep their old value
        // for it.
        target.editorType = editorType;
    }

    @Override
    public String toString() {
        // Null fields print as "null"; the URL and all user names and passwords stay out of this
        // text.
        return "CpeItem [id=" + id + ", serialNo=" + serialNo + ", OUI=" + manufacturerOUI + ", productClass=" + productClass
            + ", profile=" + profileName + "]";
    }
}
