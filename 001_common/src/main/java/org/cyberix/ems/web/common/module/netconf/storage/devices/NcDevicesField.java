/*
 * Maps each searchable field of the stored device configurations to its database column name.
 */
package org.cyberix.ems.web.common.module.netconf.storage.devices;

import java.util.ArrayList;
import java.util.List;

/**
 * Text columns of the stored device configurations that a search looks in.
 */
public enum NcDevicesField {
    MAC("mac"),
    DEVICE_TYPE("device_type");

    private final String dbName;

    NcDevicesField(String dbName) {
        this.dbName = dbName;
    }

    public String getDbName() {
        return dbName;
    }

    /** The column names, in declaration order. */
    public static List<String> getDbNames() {
        // Builds a fresh list on each call, ["mac", "device_type"], so callers may change it
        // without affecting the enum.
        List<String> result = new ArrayList<>();
        for (NcDevicesField f : values()) {
            result.add(f.dbName);
        }
        return result;
    }
}
