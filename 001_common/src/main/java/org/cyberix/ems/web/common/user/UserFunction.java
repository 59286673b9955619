/*
 * Holds the data of a function over a device's local user: id, name, new and old password,
 * priority, and a map of named PropItem values. It only stores values; the map starts empty and
 * may be replaced as a whole.
 */
package org.cyberix.ems.web.common.user;

/**
 * Function over a local user of a device.
 */
public class UserFunction extends org.cyberix.ems.web.common.command.Function {
    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty HashMap, so getContainer returns null only after setContainer(null). The
     * getter hands out the live map, so changes a caller makes to it show here.
     */
    private java.util.Map<String, org.cyberix.ems.web.common.PropItem> container = new java.util.HashMap<>();
    /**
     * userId and userPriority are ints and read as 0 when unset.
     */
    private int userId;
    private String userName;
    private String userPassword;
    private String userOldPassword;
    private int userPriority;

    public java.util.Map<String, org.cyberix.ems.web.common.PropItem> getContainer() {
        return container;
    }

    public void setContainer(java.util.Map<String, org.cyberix.ems.web.common.PropItem> container) {
        this.container = container;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getUserOldPassword() {
        return userOldPassword;
    }

    public void setUserOldPassword(String userOldPassword) {
        this.userOldPassword = userOldPassword;
    }

    public int getUserPriority() {
        return userPriority;
    }

    public void setUserPriority(int userPriority) {
        this.userPriority = userPriority;
    }

}
