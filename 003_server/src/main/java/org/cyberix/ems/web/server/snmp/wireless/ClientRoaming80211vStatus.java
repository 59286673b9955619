/*
 * Maps 802.11v BSS transition response status codes 0 to 9 to display texts, each text starting
 * with its own number. getMessageByStatus scans the constants linearly. For any code outside that
 * list it builds a generic text instead of failing.
 */
package org.cyberix.ems.web.server.snmp.wireless;

/**
 * Статус переподключения клиентов по стандарту 802.11v
 */
public enum ClientRoaming80211vStatus {

    STATUS_0(0, "0 (Accept)"),
    STATUS_1(1, "1 (Reject - Unspecified reject reason)"),
    STATUS_2(2, "2 (Reject - Insufficient Beacon or Probe Response frames received from all candidates)"),
    STATUS_3(3, "3 (Reject - Insufficient available capacity from all candidates)"),
    STATUS_4(4, "4 (Reject - BSS Termination undesired)"),
    STATUS_5(5, "5 (Reject - BSS termination delay requested)"),
    STATUS_6(6, "6 (Reject - STA BSS Transition Candidate List provided)"),
    STATUS_7(7, "7 (Reject - No suitable BSS transition candidates)"),
    STATUS_8(8, "8 (Reject - Leaving ESS)"),
    STATUS_9(9, "9 (Reject - STA ignored roaming request)");

    private final int status;
    /**
     * Информация о статусе
     */
    private final String message;

    ClientRoaming80211vStatus(int status, String message) {
        this.status = status;
        this.message = message;
    }

    /**
     * Widened to long from the int field, so the scan below compares it with an int argument
     * without loss.
     */
    public long getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public static String getMessageByStatus(int status) {
        for (ClientRoaming80211vStatus notificationStatus: ClientRoaming80211vStatus.values()) {
            if (notificationStatus.getStatus() == status){
                return notificationStatus.getMessage();
            }
        }

        // Fallback for unknown codes, e.g. 12 becomes "status 12". Every constant has a message,
        // so this method never returns null.
        return "status " + status;
    }

}
