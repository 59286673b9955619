/*
 * Holds the LTX module's settings; so far it has only what CyberixConfigManager provides.
 */
package org.cyberix.ems.web.common.module.pon.xgspon.ltx;

import org.cyberix.ems.web.common.config.CyberixConfigManager;

/**
 * Settings of the LTX module; it has none of its own yet.
 */
public class LtxConfig extends CyberixConfigManager {

    private static final long serialVersionUID = 1L;

    public LtxConfig() {
    }
}
