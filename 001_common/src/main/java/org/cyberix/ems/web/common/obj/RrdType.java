/*
 * Names the kinds of statistics files kept per device.
 */
package org.cyberix.ems.web.common.obj;

/**
 * Kinds of RRD statistics files.
 */
public enum RrdType {
    PING,
    ACTIVE_USERS,
    UPLINK_LOAD;
}
