/*
 * Constant names are used exactly as spelled, so valueOf needs the same case, e.g. hwc_id.
 */
package org.cyberix.ems.web.common.module.acs.info;

/**
 * Columns (and filter fields) of the ACS journal.
 */
public enum JournalField {
    id,
    SerialNumber,
    hwc_id,
    Type,
    state_info,
    time;
}
