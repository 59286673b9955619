/*
 * Carries no fields; each constant names an action for ACS ONT properties, licence information or
 * power supply status.
 */
package org.cyberix.ems.web.common.module.pon.gpon;

/**
 * Action names of the GPON ACS, licence and power supply commands.
 */
public enum GPonAction {
    GET_ACS_ONT_PROPERTIES,
    SET_ACS_ONT_PROPERTIES,
    DELETE_ACS_ONT_PROPERTY,
    GET_ACS_ONT_DIRECT_PARAMETERS,
    RECONFIGURE_ONT_ACS,
    GET_LICENSE_INFO,
    GET_POWER_SUPPLY_STATUS;
}
