/*
 * Names the four MXA operations: reading, setting and deleting unicast table entries, and saving
 * to flash.
 */
package org.cyberix.ems.web.common.module.mxa;

/**
 * Actions of MXA devices; the name is the command action string.
 */
public enum MxaAction {
    DELETE_UNICAST_TABLE_ENTRY,
    GET_UNICAST_TABLE,
    SAVE_TO_FLASH,
    SET_UNICAST_TABLE_ENTRY;
}
