/*
 * Enumerates the client table columns; the constant names are the keys that findByName matches and
 * that WIFIClientInfo.getValue switches on. Adding a constant needs a matching case in getValue,
 * because that switch expression must cover every constant or the code will not compile.
 */
package org.cyberix.ems.web.common.module.wireless.common.clients;

import java.util.Optional;

/**
 * Columns of the Wi-Fi client table, in display order.
 */
public enum WIFIClientField {
    id,
    iface,
    ifMac,
    ssid,
    frequency,
    radioMode,
    userMode,
    roamingSupport,
    mac,
    ip,
    hostname,
    username,
    domain,
    apAssocAuthenticated,
    apAssocAssociated,
    apAssocAuthorized,
    apCaptivePortalAdminMode,
    apAssocRxPackets,
    apAssocRxBytes,
    apAssocRxDropPackets,
    apAssocRxDropBytes,
    apAssocTsViolateRxPackets,
    apAssocRxActualRate,
    apAssocTxPackets,
    apAssocTxBytes,
    apAssocTxDropPackets,
    apAssocTxDropBytes,
    apAssocTsViolateTxPackets,
    apAssocTxActualRate,
    apAssocLastRssi,
    apAssocSnr,
    apAssocUptime,
    apAssocTxRate,
    apAssocRxRate,
    manufacturer,
    firmwareVersion,
    deviceType,
    apAssocRxModulation,
    apAssocTxModulation,
    apQosGlobalMode,
    apAssocClntQoSStatus,
    apAssocBwLimitUp,
    apAssocBwLimitDown,
    apAssocACLTypeUp,
    apAssocACLUp,
    apAssocACLTypeDown,
    apAssocACLDown,
    apAssocPolicyUp,
    apAssocPolicyDown,
    esrName,
    vlanId,
    is802_11r;

    /**
     * The column with this name, if any.
     */
    public static Optional<WIFIClientField> findByName(String name) {
        // Scans values() in order and compares names exactly and case-sensitively. Unlike valueOf,
        // it returns empty rather than throwing for an unknown or null name: "ssid" gives ssid,
        // while "SSID" or null gives empty.
        for (WIFIClientField field : values()) {
            if (field.name().equals(name)) {
                return Optional.of(field);
            }
        }
        return Optional.empty();
    }
}
