/*
 * Pairs an alert code with the text of the notification; both are plain strings, null until set,
 * and neither is checked or formatted here.
 */
package org.cyberix.ems.web.common.command;

/**
 * A notification text sent to the users.
 */
public class NotificationFunction extends Function {
    private static final long serialVersionUID = 1L;

    private String alertCode;
    private String notificationText;

    public String getAlertCode() {
        return alertCode;
    }

    public void setAlertCode(String alertCode) {
        this.alertCode = alertCode;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

}
