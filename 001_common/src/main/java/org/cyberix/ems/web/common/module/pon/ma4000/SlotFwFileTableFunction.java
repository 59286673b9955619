/*
 * Carries a slot firmware file command of the PP4X with two FwFileInfo values, the entry before
 * the change and the entry after it. It adds only these two fields to Function, and both start as
 * null.
 */
package org.cyberix.ems.web.common.module.pon.ma4000;

import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.fw.file.FwFileInfo;

/**
 * Deletes a slot firmware file of the PP4X or makes it the default one.
 */
public class SlotFwFileTableFunction extends Function {

    private static final long serialVersionUID = 1L;

    /**
     * The entry as it stood before the change; the command takes it as given and does not check
     * it.
     */
    private FwFileInfo oldItem;
    private FwFileInfo newItem;

    public SlotFwFileTableFunction() {
    }

    public FwFileInfo getOldItem() {
        return oldItem;
    }

    public void setOldItem(final FwFileInfo oldItem) {
        this.oldItem = oldItem;
    }

    public FwFileInfo getNewItem() {
        return newItem;
    }

    public void setNewItem(final FwFileInfo newItem) {
        this.newItem = newItem;
    }
}
