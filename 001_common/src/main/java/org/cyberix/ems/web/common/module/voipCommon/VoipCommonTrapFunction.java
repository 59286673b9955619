/*
 * Carries two VoipCommonTrapsInfo values: the receiver as it was and as it should become. Both
 * start null until set. toString prints them through VoipCommonTrapsInfo.toString, so a null item
 * shows as "null".
 */
package org.cyberix.ems.web.common.module.voipCommon;

import org.cyberix.ems.web.common.command.Function;

/**
 * Adds, changes or deletes one trap receiver of a device.
 */
public class VoipCommonTrapFunction extends Function {
    private static final long serialVersionUID = 1L;

    private VoipCommonTrapsInfo oldItem;
    private VoipCommonTrapsInfo newItem;

    public VoipCommonTrapsInfo getOldItem() {
        return oldItem;
    }

    public void setOldItem(VoipCommonTrapsInfo oldItem) {
        this.oldItem = oldItem;
    }

    public VoipCommonTrapsInfo getNewItem() {
        return newItem;
    }

    public void setNewItem(VoipCommonTrapsInfo newItem) {
        this.newItem = newItem;
    }

    @Override
    public String toString() {
        return "VoipCommonTrapFunction{"
                + "oldItem=" + oldItem
                + ", newItem=" + newItem + "}";
    }
}
