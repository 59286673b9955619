/*
 * Holds one shared constant. The private constructor keeps the class from being instantiated, so
 * the constant is reached only statically.
 */
package org.cyberix.ems.web.common.module.wireless.common;

import org.cyberix.ems.web.common.FullNameObj;

/**
 * Constants of the wireless modules.
 */
public final class WpConst {

    /** Full name (device type) of the common wireless handler that commands are sent to. */
    public static final FullNameObj WIRELESS_FULL_NAME = new FullNameObj("WIRELESS");

    private WpConst() {
    }
}
