/*
 * AcsFunction carrying one HardwareModelItem, the hardware model to add; it stays null until
 * setHwItem is called.
 */
package org.cyberix.ems.web.common.module.acs.function;

import org.cyberix.ems.web.common.module.acs.items.HardwareModelItem;

/**
 * ACS function that adds a hardware model.
 */
public class AcsHardwareFunction extends AcsFunction {
    private static final long serialVersionUID = 1L;
    private HardwareModelItem hwItem;

    public HardwareModelItem getHwItem() {
        return hwItem;
    }

    public void setHwItem(HardwareModelItem hwItem) {
        this.hwItem = hwItem;
    }
}
