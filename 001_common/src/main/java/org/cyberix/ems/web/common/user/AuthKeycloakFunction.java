/*
 * Carries the data of a login by access token as a serializable Function: the token, the user
 * interface the login comes from, and four log fields for info, host, user name and role. It only
 * stores and returns these values and checks none of them.
 */
package org.cyberix.ems.web.common.user;

/**
 * Login with a Keycloak (SSO) access token.
 */
public class AuthKeycloakFunction extends org.cyberix.ems.web.common.command.Function {
    private static final long serialVersionUID = 1L;

    private String accessToken;
    /**
     * Defaults to GUI, so a sender that never calls setUserInterface reports the GUI as the
     * login's interface.
     */
    private org.cyberix.ems.web.common.UserInterface userInterface = org.cyberix.ems.web.common.UserInterface.GUI;
    /**
     * The four log fields start as null and change only through their setters.
     */
    private String logInfo;
    private String logUserHost;
    private String logUserName;
    private org.cyberix.ems.web.common.Role logUserRole;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public org.cyberix.ems.web.common.UserInterface getUserInterface() {
        return userInterface;
    }

    public void setUserInterface(org.cyberix.ems.web.common.UserInterface userInterface) {
        this.userInterface = userInterface;
    }

    public String getLogInfo() {
        return logInfo;
    }

    public void setLogInfo(String logInfo) {
        this.logInfo = logInfo;
    }

    public String getLogUserHost() {
        return logUserHost;
    }

    public void setLogUserHost(String logUserHost) {
        this.logUserHost = logUserHost;
    }

    public String getLogUserName() {
        return logUserName;
    }

    public void setLogUserName(String logUserName) {
        this.logUserName = logUserName;
    }

    public org.cyberix.ems.web.common.Role getLogUserRole() {
        return logUserRole;
    }

    public void setLogUserRole(org.cyberix.ems.web.common.Role logUserRole) {
        this.logUserRole = logUserRole;
    }

}
