/*
 * AcsFunction carrying a vendor OUI entry before and after a change, as an old and a new OuiItem.
 * Both fields start null and are stored as given.
 */
package org.cyberix.ems.web.common.module.acs.function;

import org.cyberix.ems.web.common.module.acs.items.OuiItem;

/**
 * ACS function that adds, edits or removes a vendor OUI.
 */
public class AcsOuiFunction extends AcsFunction {
    private static final long serialVersionUID = 1L;
    private OuiItem oldItem;
    private OuiItem newItem;

    public OuiItem getOldItem() {
        return oldItem;
    }

    public void setOldItem(OuiItem oldItem) {
        this.oldItem = oldItem;
    }

    public OuiItem getNewItem() {
        return newItem;
    }

    public void setNewItem(OuiItem newItem) {
        this.newItem = newItem;
    }
}
