/*
 * The constant names match the parameter names as read, letter case included.
 */
package org.cyberix.ems.web.common.module.wireless.common.virtualap;

/**
 * Parameters of a virtual AP (SSID) that the server reads by name.
 */
public enum WIFIVirtualAPField {
    ssid,
    vlanid,
    vrf,
    trafficModeVAP,
    apCaptivePortalExternalUrl;
}
