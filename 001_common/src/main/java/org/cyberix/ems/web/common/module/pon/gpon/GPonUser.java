/*
 * Holds one device account for user commands: the login, the old and new password, and a priority.
 * The passwords are plain String fields and are serialised with the object; priority defaults to
 * 0.
 */
package org.cyberix.ems.web.common.module.pon.gpon;

import java.io.Serializable;

/**
 * A user account on a GPON device.
 */
public class GPonUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private String login;
    /**
     * Both passwords travel together, so one object can describe a password change.
     */
    private String oldPassword;
    private String newPassword;
    private int priority;

    public GPonUser() {
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(final String login) {
        this.login = login;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(final String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(final String newPassword) {
        this.newPassword = newPassword;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(final int priority) {
        this.priority = priority;
    }
}
