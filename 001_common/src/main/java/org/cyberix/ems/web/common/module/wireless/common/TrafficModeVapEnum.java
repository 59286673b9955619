/*
 * Three lower-case constants, so name() gives the mode text as written.
 */
package org.cyberix.ems.web.common.module.wireless.common;

/**
 * Traffic mode of a virtual AP (SSID): bridged, switched locally or tunnelled.
 */
public enum TrafficModeVapEnum {
    bridge,
    local,
    tunnel;
}
