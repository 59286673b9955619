/*
 * Adds nothing to its parent settings manager beyond being a serializable type of its own.
 */
package org.cyberix.ems.web.common.module.wireless.multiVendor;

import org.cyberix.ems.web.common.config.CyberixConfigManager;

/**
 * Settings of the multi-vendor wireless module (none yet).
 */
public class MultiVendorConfig extends CyberixConfigManager {
    private static final long serialVersionUID = 1L;
}
