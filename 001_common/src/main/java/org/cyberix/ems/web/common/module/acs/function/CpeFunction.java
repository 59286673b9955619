/*
 * AcsFunction with an old and a new CpeItem for adding, editing or reading a CPE. Both are
 * separate from the inherited cpeItem field and stay null until set.
 */
package org.cyberix.ems.web.common.module.acs.function;

import org.cyberix.ems.web.common.module.acs.items.CpeItem;

/**
 * Function that adds, edits or reads a CPE.
 */
public class CpeFunction extends AcsFunction {
    private static final long serialVersionUID = 1L;
    private CpeItem oldItem;
    private CpeItem newItem;

    public CpeItem getOldItem() {
        return oldItem;
    }

    public void setOldItem(CpeItem oldItem) {
        this.oldItem = oldItem;
    }

    public CpeItem getNewItem() {
        return newItem;
    }

    public void setNewItem(CpeItem newItem) {
        this.newItem = newItem;
    }
}
