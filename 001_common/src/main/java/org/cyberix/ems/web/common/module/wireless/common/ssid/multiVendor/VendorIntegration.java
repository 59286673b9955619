/*
 * Renaming a constant changes the text that VendorSsidLinkInfo.getVendorStr returns.
 */
package org.cyberix.ems.web.common.module.wireless.common.ssid.multiVendor;

/**
 * Third-party vendors whose controllers serve our SSIDs (stored by name).
 */
public enum VendorIntegration {
    CISCO,
    ARUBA,
    HUAWEI,
    RUCKUS;
}
