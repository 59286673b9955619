/*
 * Plain constants with no fields. Since name() is the action string, renaming a constant,
 * including the mixed-case ones, changes that string.
 */
package org.cyberix.ems.web.common.module.uep;

/**
 * Actions of UEP power units; the name is the command action string.
 */
public enum UepAction {
    GET_EDIT,
    GET_EDIT_V3,
    GET_GENERAL,
    GET_GENERAL_V3,
    GET_OUTPUT_RESPONSE,
    GET_UPLINK_PORT_UEP,
    GET_buttery_training,
    GET_user_cfg,
    SET_EDIT,
    SET_EDIT_V3,
    SET_TRAINING,
    SET_buttery_training,
    SET_user_cfg,
    SYNC_ACTIVE_ALARMS,
    UPDATE_MAIN_FW;
}
