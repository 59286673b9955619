/*
 * Only two states exist; the status fields of VendorSsidLinkInfo start at ACTUAL.
 */
package org.cyberix.ems.web.common.module.wireless.common.ssid.multiVendor;

/**
 * Whether a stored value of a vendor SSID link still matches the EMS data.
 */
public enum ValueActualState {
    ACTUAL,
    WRONG;
}
