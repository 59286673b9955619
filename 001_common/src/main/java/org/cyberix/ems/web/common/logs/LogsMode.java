package org.cyberix.ems.web.common.logs;

/**
 * Area of the EMS an audit log entry belongs to.
 */
public enum LogsMode {
    ACS,
    DEVICE,
    EMS_SERVER,
    FILE,
    GROUP_PROCESS,
    MONITOR,
    MONITORING,
    ONT,
    PARAMS,
    PROFILE,
    USER;
}
