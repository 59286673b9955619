/*
 * Three actions on a device's trap settings: read, write and check. The constants carry no data.
 */
package org.cyberix.ems.web.common.action;

/**
 * Actions on the trap (notification) settings of a device.
 */
public enum NotificationsConfigAction implements ActionEnum {
    GET_NOTIFICATIONS_CONFIG,
    SET_NOTIFICATIONS_CONFIG,
    CHECK_TRAPS_SETTING;
}
