/*
 * Adds no fields or behaviour to its config manager base, only a module-specific config type with
 * a fixed serialVersionUID.
 */
package org.cyberix.ems.web.common.module.pon.gpon.ltp;

import org.cyberix.ems.web.common.config.CyberixConfigManager;

/**
 * Settings of the LTP module; it has none of its own yet.
 */
public class LtpConfig extends CyberixConfigManager {

    private static final long serialVersionUID = 1L;

    public LtpConfig() {
    }
}
