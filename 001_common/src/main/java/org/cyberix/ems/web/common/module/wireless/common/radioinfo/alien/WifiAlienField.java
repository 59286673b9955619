/*
 * Lets a column of the foreign-network table be given as text and matched back to its constant.
 * The lookup is a linear scan over all constants.
 */
package org.cyberix.ems.web.common.module.wireless.common.radioinfo.alien;

import java.util.Optional;

/**
 * Columns of the alien (foreign) Wi-Fi networks table.
 */
public enum WifiAlienField {
    macaddr,
    manufacturer,
    ssid,
    privacy,
    type,
    band,
    channel,
    signallevl,
    harm,
    lastBeacon,
    neighbors;

    /**
     * The column with this name, if any.
     */
    public static Optional<WifiAlienField> findByName(String name) {
        for (WifiAlienField field : values()) {
            // The match is exact and case-sensitive on the constant name: "ssid" finds ssid,
            // "SSID" finds nothing, and a null name also ends in an empty result.
            if (field.name().equals(name)) {
                return Optional.of(field);
            }
        }
        return Optional.empty();
    }
}
