/*
 * Carries one MA4000BoardCfgInfo as the slot configuration to apply. It is null until setSlotInfo
 * is called and is held by reference.
 */
package org.cyberix.ems.web.common.module.pon.ma4000;

import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.fw.ma4000fw.MA4000BoardCfgInfo;

/**
 * Sets the configuration of one MA4000 slot.
 */
public class Ma4000SlotFunction extends Function {

    private static final long serialVersionUID = 1L;

    private MA4000BoardCfgInfo slotInfo;

    public Ma4000SlotFunction() {
    }

    public MA4000BoardCfgInfo getSlotInfo() {
        return slotInfo;
    }

    public void setSlotInfo(final MA4000BoardCfgInfo slotInfo) {
        this.slotInfo = slotInfo;
    }
}
