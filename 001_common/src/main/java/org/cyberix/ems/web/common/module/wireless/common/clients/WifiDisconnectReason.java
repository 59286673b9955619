/*
 * Maps wireless client disconnect reason codes to readable text. Each constant holds a numeric id
 * and a description; getById searches the constants for a code, and getName returns the text
 * through IName. The ids are neither ordered nor contiguous, and RECONFIGURATION_AP uses -1, a
 * value outside the range of the others.
 */
package org.cyberix.ems.web.common.module.wireless.common.clients;

import org.cyberix.ems.web.common.IName;

public enum WifiDisconnectReason implements IName {

    /**
     * This group covers ids 0 to 11; codes 12 to 24 have no constant, so getById returns null for
     * them.
     */
    RESERVED( 0, "Reserved" ),
    UNSPECIFIED( 1, "Unspecified" ),
    AUTH_INVAL( 2, "Previous authentication no longer valid" ),
    DEAUTH_LEAVING( 3, "Sending station is leaving IBSS or ESS" ),
    INACTIVITY( 4, "Sending station inactivity" ),
    BUSY( 5, "AP is busy (to many associated stations)" ),
    INVAL_CLASS_2( 6, "Class 2 frame received from non-authenticated station" ),
    INVAL_CLASS_3( 7, "Class 3 frame received from non-associated station" ),
    DISASSOC_LEAVING( 8, "Sending station is leaving BSS" ),
    NOT_AUTH( 9, "Sending station not authenticated" ),
    BAD_PC( 10, "Unacceptable power capability element" ),
    BAD_CHANNELS( 11, "Unacceptable supported channels element" ),
    LOAD_BALANCING_LIMIT( 31, "Load Balancing limit" ),
    UNSPECIFIED_QOS( 32, "Unspecified QoS-related reason" ),
    INSUFFCIENT_BW( 33, "QAP lacks sufficient bandwidth" ),
    EXCESSIVE_FRAMES( 34, "Excessive number of frames need ack" ),
    TX_OUTSIDE_TXOP( 35, "Transmitting outside the limits of txop" ),
    LEAVING_QBSS( 36, "QSTA is leaving the QBSS" ),
    BAD_MECHANISM( 37, "Does not want to use the mechanism" ),
    SETUP_NEEDED( 38, "Mechanism needs a setup" ),
    TIMEOUT( 39, "Timeout" ),

    /**
     * This group comes after 39 in declaration order but uses ids 25 to 29 and 67 upward; getById
     * does not depend on the order of declaration.
     */
    TDLS_PEER_UNREACH( 25, "TDLS peer unreachable" ),
    TDLS_DOWN_UNSPECIFIED( 26, "TDLS down unspecified" ),
    MINIMAL_SIGNAL( 27, "Disconnected by minimal signal level" ),
    RESTART_HOSTAPD( 28, "Restart hostapd" ),
    STA_EXISTS( 29, "STA is exists at (re-)association" ),
    DEAUTH_REASON_FORCED( 67, "STA was forced deauthenticated" ),
    DOT11_SC_ASSOC_HT_REQUIRED( 68, "station doesn't support HT" ),
    INCORRECT_PASSWORD( 69, "Incorrect password" ),
    DISCONNECT_BEFORE_REDIRECT( 70, "Disconnect before redirect" ),
    DISCONNECT_CP_FORCE( 71, "Force deauthed through cportal" ),
    DOT11_RC_RRM_FORCE( 72, "By AirTune decision" ),
    INVALID_EAPOL_KEY( 73, "Invalid EAPOL-key" ),
    DEAUTH_CLIENT_DHCP_FAIL( 76, "Deauth due to client DHCP fail" ),
    DISCONNECT_802_11v_FORCE( 77, "Forced by 802.11v" ),

    /**
     * This is the only negative id, so getById(-1) returns this constant.
     */
    RECONFIGURATION_AP( -1, "Reconfiguration AP" ),

    ;

    int    id;
    String name;


    WifiDisconnectReason( final int id, final String name ) {
        this.id = id;
        this.name = name;
    }


    /**
     * Scans values() in order and returns the first constant whose id matches; no two constants
     * share an id, so at most one can match. For example, 31 gives LOAD_BALANCING_LIMIT, while 30
     * gives null, and callers must handle that null.
     */
    public static WifiDisconnectReason getById( final int id ) {
        for ( final WifiDisconnectReason in : WifiDisconnectReason.values() ) {
            if ( in.id == id )
                return in;
        }
        return null;
    }


    @Override
    public String getName() {
        return this.name;
    }


    public int getId() {
        return this.id;
    }

}
