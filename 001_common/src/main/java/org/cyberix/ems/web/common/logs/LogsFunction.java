/*
 * Plain constants with no fields. LogsInfo stores one per entry, and its toString prints the
 * constant name.
 */
package org.cyberix.ems.web.common.logs;

/**
 * Kind of action recorded in the audit log.
 */
public enum LogsFunction {
    ACTIVATE_ONT,
    ADD,
    CHECK_SSID,
    DEACTIVATE_ONT,
    DELETE,
    EDIT,
    REBOOT,
    REBOOT_ONT,
    RECONFIG,
    REINIT,
    RESET,
    RESET_TO_DEFAULT_ONT,
    SAVE_CONFIG,
    SET_PROFILES_FROM_XML,
    SNMP_GET,
    SNMP_SET,
    START,
    STOP,
    UPDATE,
    UPDATE_FW,
    UPLOAD_TO_TFTP;
}
