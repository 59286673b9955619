/*
 * Lists the three actions a softswitch command can ask for.
 */
package org.cyberix.ems.web.common.module.ssw;

/**
 * Actions of softswitch (SSW) devices; the name is the command action string.
 */
public enum SswAction {
    GET_GENERAL,
    GET_PROBE_DEVICE,
    SYNC_ACTIVE_ALARMS;
}
