/*
 * Two constants; Tl1Config starts with NAME.
 */
package org.cyberix.ems.web.common.module.tl1;

/**
 * How a TL1 target identifier (TID) names a device: by its name or by its IP address.
 */
public enum Tl1TIDMode {
    NAME,
    IPADDR;
}
