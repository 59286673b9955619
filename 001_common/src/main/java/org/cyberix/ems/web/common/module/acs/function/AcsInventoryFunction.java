/*
 * AcsFunction carrying a hardware class before and after a change, as an old and a new
 * InventoryClassesInfo, for creating, renaming or deleting the class. Both are plain fields and
 * stay null until set.
 */
package org.cyberix.ems.web.common.module.acs.function;

import org.cyberix.ems.web.common.module.acs.info.inventory.InventoryClassesInfo;

/**
 * ACS function that creates, renames or deletes a hardware class.
 */
public class AcsInventoryFunction extends AcsFunction {
    private static final long serialVersionUID = 1L;
    private InventoryClassesInfo oldItem;
    private InventoryClassesInfo newItem;

    public InventoryClassesInfo getOldItem() {
        return oldItem;
    }

    public void setOldItem(InventoryClassesInfo oldItem) {
        this.oldItem = oldItem;
    }

    public InventoryClassesInfo getNewItem() {
        return newItem;
    }

    public void setNewItem(InventoryClassesInfo newItem) {
        this.newItem = newItem;
    }
}
