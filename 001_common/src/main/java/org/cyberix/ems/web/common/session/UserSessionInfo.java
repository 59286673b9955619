/*
 * Serializable bean of plain getters and setters for one session: its id, user and role names,
 * host, the kind of requester and when activity started. Nothing is validated or defaulted.
 */
package org.cyberix.ems.web.common.session;

/**
 * A user session as the administrator sees it.
 */
public class UserSessionInfo implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String session;
    private String userName;
    private String roleName;
    private String host;
    /**
     * Which kind of requester opened the session, as an EmsSessionType constant.
     */
    private org.cyberix.ems.web.common.session.EmsSessionType origin;
    /**
     * Held and returned as the same Date object, not a copy, so changing that Date through either
     * reference changes this info too.
     */
    private java.util.Date startActivity;

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public org.cyberix.ems.web.common.session.EmsSessionType getOrigin() {
        return origin;
    }

    public void setOrigin(org.cyberix.ems.web.common.session.EmsSessionType origin) {
        this.origin = origin;
    }

    public java.util.Date getStartActivity() {
        return startActivity;
    }

    public void setStartActivity(java.util.Date startActivity) {
        this.startActivity = startActivity;
    }

}
