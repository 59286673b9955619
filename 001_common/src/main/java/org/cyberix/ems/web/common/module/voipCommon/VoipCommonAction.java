/*
 * Plain constants; name() is the action string, so renaming a constant changes it.
 */
package org.cyberix.ems.web.common.module.voipCommon;

/**
 * Actions shared by VoIP devices; the name is the command action string.
 */
public enum VoipCommonAction {
    ADD_TRAPS,
    DEL_TRAPS,
    GET_ETH_OCTETS_TABLE_ENTRY,
    GET_GENERAL,
    GET_LINKSET_TABLE,
    GET_MONITORING,
    GET_PHYSIC,
    GET_TRAPS,
    SAVE_TO_FLASH,
    SET_E_ONE_CHANNEL_TABLE_ENTRY,
    SET_TRAPS;
}
