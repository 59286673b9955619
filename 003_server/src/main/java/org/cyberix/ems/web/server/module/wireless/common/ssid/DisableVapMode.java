/*
 * Names three modes: NONE, FULL and SELECTED. No behaviour is attached to them here.
 */
package org.cyberix.ems.web.server.module.wireless.common.ssid;

public enum DisableVapMode {
    NONE, FULL, SELECTED
}
