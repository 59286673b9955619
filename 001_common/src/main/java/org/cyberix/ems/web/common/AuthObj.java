/*
 * Gathers in one serializable object what the server hands a client when it logs in: session id,
 * user, element descriptions, current alerts, colour and sound maps, rights and profile. It also
 * holds facts about the server such as its version, start date, time zone and socket version. The
 * server fills it through the setters and two helpers: addTrapDevSet merges device types into a
 * set that starts empty, and fillLangProps copies the language and country of the current locale.
 * All other fields stay null, false or 0 until set, and the getters return the held objects
 * themselves rather than copies.
 */
package org.cyberix.ems.web.common;

/**
 * Everything a client gets at login: its session, user, rights, element types and settings.
 */
public class AuthObj implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Session opened by this login; null until setSessionId runs.
     */
    private String sessionId;
    private User user;
    /**
     * Element descriptions keyed by text. The map passed in is kept as it is, so later changes to
     * it show through here.
     */
    private java.util.Map<String, Element> elements;
    /**
     * Starts as an empty set so addTrapDevSet can add to it at once. Duplicate device types
     * collapse in the set.
     */
    private java.util.HashSet<String> trapDevSet = new java.util.HashSet<>();
    private java.util.Collection<AlertCyberix> alerts;
    /**
     * Colour maps keyed by text. They travel with this object, so the map and its values must be
     * serializable for the whole object to serialize.
     */
    private java.util.Map<String, java.awt.Color> alertColorMap;
    private java.util.Map<String, java.awt.Color> syslogColorMap;
    private java.util.Map<String, org.cyberix.ems.web.common.alert.AlertSoundType> alertSoundMap;
    private boolean multiUserMode;
    private java.util.Collection<String> guiModuleList;
    private java.util.Collection<HonestGroup> honestList;
    private org.cyberix.ems.web.common.user.ActionInfo actionList;
    private boolean hasServerModulesError;
    private org.cyberix.ems.web.common.userProfile.UserProfileObj userProfile;
    private org.cyberix.ems.web.common.tree.UserAccessType userAccessType;
    /**
     * Socket protocol version handed to the client; 0 until set.
     */
    private int socketVersion;
    /**
     * Null until fillLangProps or setLangProps runs. After fillLangProps it holds exactly the keys
     * "language" and "country".
     */
    private java.util.Map<String, String> langProps;
    private java.util.TimeZone timeZone;
    private String serverVersion;
    private java.util.Date serverStartDate;
    private boolean hasWidsLicence;

    public AuthObj() {
    }

    /** Adds device types that have trap rules. */
    public void addTrapDevSet(java.util.Collection<String> devices) {
        // A null collection is ignored, and the set drops duplicates.
        if (devices != null) {
            trapDevSet.addAll(devices);
        }
    }

    /** Takes the language settings of the server (locale), so the client uses the same. */
    public void fillLangProps() {
        // A new map replaces any earlier one, so repeated calls do not keep old keys or values set
        // through setLangProps.
        langProps = new java.util.HashMap<>();
        java.util.Locale l = org.cyberix.ems.web.common.lang.Msg.getCurrent();
        langProps.put("language", l.getLanguage());
        langProps.put("country", l.getCountry());
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public java.util.Map<String, Element> getElements() {
        return elements;
    }

    public void setElements(java.util.Map<String, Element> elements) {
        this.elements = elements;
    }

    public java.util.HashSet<String> getTrapDevSet() {
        // Returns the live set, so additions made through it change this object.
        return trapDevSet;
    }

    public void setTrapDevSet(java.util.HashSet<String> trapDevSet) {
        // Replaces the set outright, and later addTrapDevSet calls add to the new set.
        this.trapDevSet = trapDevSet;
    }

    public java.util.Collection<AlertCyberix> getAlerts() {
        // Returns the held collection as it is; null until setAlerts runs.
        return alerts;
    }

    public void setAlerts(java.util.Collection<AlertCyberix> alerts) {
        this.alerts = alerts;
    }

    public java.util.Map<String, java.awt.Color> getAlertColorMap() {
        return alertColorMap;
    }

    public void setAlertColorMap(java.util.Map<String, java.awt.Color> alertColorMap) {
        this.alertColorMap = alertColorMap;
    }

    public java.util.Map<String, java.awt.Color> getSyslogColorMap() {
        return syslogColorMap;
    }

    public void setSyslogColorMap(java.util.Map<String, java.awt.Color> syslogColorMap) {
        this.syslogColorMap = syslogColorMap;
    }

    public java.util.Map<String, org.cyberix.ems.web.common.alert.AlertSoundType> getAlertSoundMap() {
        return alertSoundMap;
    }

    public void setAlertSoundMap(java.util.Map<String, org.cyberix.ems.web.common.alert.AlertSoundType> alertSoundMap) {
        this.alertSoundMap = alertSoundMap;
    }

    public boolean isMultiUserMode() {
        return multiUserMode;
    }

    public void setMultiUserMode(boolean multiUserMode) {
        this.multiUserMode = multiUserMode;
    }

    public java.util.Collection<String> getGuiModuleList() {
        return guiModuleList;
    }

    public void setGuiModuleList(java.util.Collection<String> guiModuleList) {
        this.guiModuleList = guiModuleList;
    }

    public java.util.Collection<HonestGroup> getHonestList() {
        return honestList;
    }

    public void setHonestList(java.util.Collection<HonestGroup> honestList) {
        this.honestList = honestList;
    }

    public org.cyberix.ems.web.common.user.ActionInfo getActionList() {
        return actionList;
    }

    public void setActionList(org.cyberix.ems.web.common.user.ActionInfo actionList) {
        this.actionList = actionList;
    }

    /**
     * Named without an is or get prefix, so JavaBeans tools that look for isX or getX do not see
     * this property. The same holds for hasWidsLicence.
     */
    public boolean hasServerModulesError() {
        return hasServerModulesError;
    }

    public void setHasServerModulesError(boolean hasServerModulesError) {
        this.hasServerModulesError = hasServerModulesError;
    }

    public org.cyberix.ems.web.common.userProfile.UserProfileObj getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(org.cyberix.ems.web.common.userProfile.UserProfileObj userProfile) {
        this.userProfile = userProfile;
    }

    public org.cyberix.ems.web.common.tree.UserAccessType getUserAccessType() {
        return userAccessType;
    }

    public void setUserAccessType(org.cyberix.ems.web.common.tree.UserAccessType userAccessType) {
        this.userAccessType = userAccessType;
    }

    public int getSocketVersion() {
        return socketVersion;
    }

    public void setSocketVersion(int socketVersion) {
        this.socketVersion = socketVersion;
    }

    public java.util.Map<String, String> getLangProps() {
        return langProps;
    }

    public void setLangProps(java.util.Map<String, String> langProps) {
        this.langProps = langProps;
    }

    public java.util.TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(java.util.TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }

    public java.util.Date getServerStartDate() {
        return serverStartDate;
    }

    public void setServerStartDate(java.util.Date serverStartDate) {
        this.serverStartDate = serverStartDate;
    }

    public boolean hasWidsLicence() {
        return hasWidsLicence;
    }

    public void setHasWidsLicence(boolean hasWidsLicence) {
        this.hasWidsLicence = hasWidsLicence;
    }

}
