/*
 * Carries a password for re-checking the logged-in user as a Function. needCheck starts true, so a
 * check is requested unless a caller sets it to false.
 */
package org.cyberix.ems.web.common.user;

/**
 * Checks the password of the logged-in user again.
 */
public class AuthCheckFunction extends org.cyberix.ems.web.common.command.Function {
    private static final long serialVersionUID = 1L;

    private String openPass;
    private boolean needCheck = true;

    public String getOpenPass() {
        return openPass;
    }

    public void setOpenPass(String openPass) {
        this.openPass = openPass;
    }

    public boolean isNeedCheck() {
        return needCheck;
    }

    public void setNeedCheck(boolean needCheck) {
        this.needCheck = needCheck;
    }

}
