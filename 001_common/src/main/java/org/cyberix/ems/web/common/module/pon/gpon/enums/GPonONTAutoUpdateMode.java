/*
 * A two-valued switch; name() gives "enabled" or "disabled" exactly as declared.
 */
package org.cyberix.ems.web.common.module.pon.gpon.enums;

/**
 * Switch of the ONT firmware auto-update on a device.
 */
public enum GPonONTAutoUpdateMode {
    enabled,
    disabled;
}
