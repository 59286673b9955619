/*
 * The lower-case constant names are what name() and valueOf use.
 */
package org.cyberix.ems.web.common.module.wireless.common.ssid;

/**
 * Kind of SSID: ordinary or Hotspot 2.0.
 */
public enum SsidType {
    common,
    hotspot;
}
