/*
 * Maps fast BSS transition authentication status codes to display texts. The lookup scans all
 * constants and falls back to a generic text for codes not listed.
 */
package org.cyberix.ems.web.server.snmp.wireless;

/**
 * Статус аутентификации клиента с использованием Fast BSS transition (80211r)
 */
public enum  ClientAuthFftNotificationStatus {
    STATUS_0(0, "0 (Success)"),
    STATUS_53(53, "53 (Incorrect PMKID)"),
    STATUS_54(54, "54 (Incorrect Mobility domain)");

    private final int status;
    /**
     * Информация о статусе
     */
    private final String message;


    ClientAuthFftNotificationStatus(int status, String message) {
        this.status = status;
        this.message = message;
    }

    /**
     * Returns the int code widened to long, so comparing it with int arguments loses nothing.
     */
    public long getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public static String getMessageByStatus(int status) {
        for (ClientAuthFftNotificationStatus notificationStatus: ClientAuthFftNotificationStatus.values()) {
            if (notificationStatus.getStatus() == status){
                return notificationStatus.getMessage();
            }
        }

        // Unlisted codes still get readable text, e.g. 17 gives "status 17".
        return "status " + status;
    }
}
