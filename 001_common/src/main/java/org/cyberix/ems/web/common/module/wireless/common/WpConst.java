package org.cyberix.ems.web.common.module.wireless.common;

/**
 * Constants of the wireless modules.
 */
public final class WpConst {

    /** Full name (device type) of the common wireless handler that commands are sent to. */
    public static final String WIRELESS_FULL_NAME = "WIRELESS";

    private WpConst() {
    }
}
