/*
 * Carries a login request as a Function: login name, password, user interface kind and whether
 * full data is wanted, plus the client address and role. The no-argument constructor keeps the
 * defaults, a GUI interface and full data. The four-argument constructor overwrites both, so
 * passing null there leaves userInterface null.
 */
package org.cyberix.ems.web.common.user;

/**
 * Login by name and password.
 */
public class AuthFunction extends org.cyberix.ems.web.common.command.Function {
    private static final long serialVersionUID = 1L;

    private String login;
    private String password;
    /**
     * Defaults to GUI, so a request built with the no-argument constructor always has an interface
     * kind.
     */
    private org.cyberix.ems.web.common.UserInterface userInterface = org.cyberix.ems.web.common.UserInterface.GUI;
    private boolean fullData = true;
    /**
     * clientInetAddress and userRole are set by neither constructor and stay null until their
     * setters are called.
     */
    private String clientInetAddress;
    private org.cyberix.ems.web.common.Role userRole;

    public AuthFunction() {
    }

    public AuthFunction(String login, String password, org.cyberix.ems.web.common.UserInterface userInterface, boolean fullData) {
        this.login = login;
        this.password = password;
        this.userInterface = userInterface;
        this.fullData = fullData;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public org.cyberix.ems.web.common.UserInterface getUserInterface() {
        return userInterface;
    }

    public void setUserInterface(org.cyberix.ems.web.common.UserInterface userInterface) {
        this.userInterface = userInterface;
    }

    public boolean isFullData() {
        return fullData;
    }

    public void setFullData(boolean fullData) {
        this.fullData = fullData;
    }

    public String getClientInetAddress() {
        return clientInetAddress;
    }

    public void setClientInetAddress(String clientInetAddress) {
        this.clientInetAddress = clientInetAddress;
    }

    public org.cyberix.ems.web.common.Role getUserRole() {
        return userRole;
    }

    public void setUserRole(org.cyberix.ems.web.common.Role userRole) {
        this.userRole = userRole;
    }

}
