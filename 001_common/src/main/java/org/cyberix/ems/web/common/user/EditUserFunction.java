/*
 * Carries a user save as a Function: the user as it was, the user as edited, and a flag that tells
 * whether the password is part of the save. It only holds these values.
 */
package org.cyberix.ems.web.common.user;

/**
 * Saves a user: old and new data, and whether the password changes.
 */
public class EditUserFunction extends org.cyberix.ems.web.common.command.Function {
    private static final long serialVersionUID = 1L;

    private org.cyberix.ems.web.common.User oldUser;
    private org.cyberix.ems.web.common.User newUser;
    /**
     * A boolean field, so it is false until setSavePasswordFlag(true) is called.
     */
    private boolean savePasswordFlag;

    public org.cyberix.ems.web.common.User getOldUser() {
        return oldUser;
    }

    public void setOldUser(org.cyberix.ems.web.common.User oldUser) {
        this.oldUser = oldUser;
    }

    public org.cyberix.ems.web.common.User getNewUser() {
        return newUser;
    }

    public void setNewUser(org.cyberix.ems.web.common.User newUser) {
        this.newUser = newUser;
    }

    public boolean isSavePasswordFlag() {
        return savePasswordFlag;
    }

    public void setSavePasswordFlag(boolean savePasswordFlag) {
        this.savePasswordFlag = savePasswordFlag;
    }

}
