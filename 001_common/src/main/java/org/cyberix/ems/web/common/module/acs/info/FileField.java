/*
 * getName returns the constant's own name, e.g. SIZE, with no separate label.
 */
package org.cyberix.ems.web.common.module.acs.info;

/**
 * Columns of a file list; getName gives the column name.
 */
public enum FileField {
    NAME,
    SIZE,
    DATE,
    VERSION;

    public String getName() {
        return name();
    }
}
