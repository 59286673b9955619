/*
 * Names the process list columns that filters refer to, matching ProcessInfo properties.
 */
package org.cyberix.ems.web.common.async;

/**
 * Fields of the process list (filter and column names).
 */
public enum ProcessField {
    ID,
    PROCESS_NAME,
    OWNER,
    IP_OWNER,
    PROCESS_STATUS,
    START_DATE,
    STOP_DATE,
    PROGRESS;
}
