/*
 * Maps each searchable field of the stored configuration templates to its database column name.
 */
package org.cyberix.ems.web.common.module.netconf.storage.template;

import java.util.ArrayList;
import java.util.List;

/**
 * Text columns of the stored configuration templates that a search looks in.
 */
public enum NcTemplateField {
    TEMPLATE_NAME("template_name"),
    DEVICE_TYPE("device_type"),
    DOMAIN("domain");

    private final String dbName;

    NcTemplateField(String dbName) {
        this.dbName = dbName;
    }

    public String getDbName() {
        return dbName;
    }

    /** The column names, in declaration order. */
    public static List<String> getDbNames() {
        // Builds a fresh list on each call, ["template_name", "device_type", "domain"], so callers
        // may change it without affecting the enum.
        List<String> result = new ArrayList<>();
        for (NcTemplateField f : values()) {
            result.add(f.dbName);
        }
        return result;
    }
}
