/*
 * Names the MXL2E command actions. GET_ constants read one settings or monitoring group and SET_
 * constants write one. Because the names are sent as they are, their mixed case must stay exactly
 * as written.
 */
package org.cyberix.ems.web.common.module.mxl2e;

/**
 * Actions of MXL2E devices; the name is the command action string.
 */
public enum Mxl2eAction {
    COMMIT_CHANGES,
    GET_GENERAL,
    GET_PROBE_DEVICE,
    GET_devDP,
    GET_devDSL,
    GET_devSwitch,
    GET_monitoringGeneral,
    GET_mvlPortSet,
    GET_mvlPriority,
    GET_mvlVlan,
    GET_pmeLineSide,
    GET_pmeSystemSide,
    GET_setDP,
    GET_settingsGeneral,
    GET_spanDevices,
    GET_spanTLM,
    SAVE_TO_FLASH,
    SET_devDSL,
    SET_mvlPortSet,
    SET_mvlPriority,
    SET_mvlVlan,
    SET_setDP,
    SET_settingsGeneral;
}
