/*
 * Adds one setting to the module's config manager, the maximum slot count. It stays -1 until
 * setMaxSlotSize is called.
 */
package org.cyberix.ems.web.common.module.pon.ma4000;

import org.cyberix.ems.web.common.config.CyberixConfigManager;

/**
 * Settings of the MA4000 module; a slot count of -1 means the chassis default.
 */
public class Ma4000Config extends CyberixConfigManager {

    private static final long serialVersionUID = 1L;

    private int maxSlotSize = -1;

    public Ma4000Config() {
    }

    public int getMaxSlotSize() {
        return maxSlotSize;
    }

    public void setMaxSlotSize(final int maxSlotSize) {
        this.maxSlotSize = maxSlotSize;
    }
}
