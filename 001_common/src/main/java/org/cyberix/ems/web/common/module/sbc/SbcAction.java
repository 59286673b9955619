/*
 * Lists the actions of SBC devices; each constant's name is the action string that commands carry.
 */
package org.cyberix.ems.web.common.module.sbc;

/**
 * Actions of SBC devices; the name is the command action string.
 */
public enum SbcAction {
    GET_GENERAL,
    GET_MONITORING,
    GET_PROBE_DEVICE,
    RESTART_DEVICE,
    SAVE_TO_FLASH,
    SET_APPLY_CONFIG,
    SET_CONFIRM_CONFIG,
    SET_DOWNLOAD_CONFIG,
    SET_TEST_OMS_TRAP,
    SET_UPLOAD_CONFIG,
    SYNC_ACTIVE_ALARMS,
    UPDATE_MAIN_FW;
}
