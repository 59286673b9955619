/*
 * Inherits all behaviour from CyberixConfigManager; only serialVersionUID is declared here.
 */
package org.cyberix.ems.web.common.module.voipCommon;

import org.cyberix.ems.web.common.config.CyberixConfigManager;

/**
 * Configuration of the common VoIP module; it has no parameters of its own.
 */
public class VoipCommonConfig extends CyberixConfigManager {
    private static final long serialVersionUID = 1L;
}
