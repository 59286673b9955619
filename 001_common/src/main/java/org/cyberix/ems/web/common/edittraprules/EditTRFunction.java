/*
 * Carries a trap rule edit as a command Function: one new rule state plus a list of rules to
 * reset, all of them EditTRInfo objects that travel together when serialized.
 */
package org.cyberix.ems.web.common.edittraprules;

import java.util.ArrayList;
import org.cyberix.ems.web.common.command.Function;

/**
 * Function of the trap rule editing commands: the new rule and the rules to reset.
 */
public class EditTRFunction extends Function {
    private static final long serialVersionUID = 1L;

    private EditTRInfo newItem;
    /**
     * Null until set; the getter returns this same list instance, so changes made through it
     * affect this function.
     */
    private ArrayList<EditTRInfo> oldItems;

    public EditTRInfo getNewItem() {
        return newItem;
    }

    public void setNewItem(EditTRInfo newItem) {
        this.newItem = newItem;
    }

    public ArrayList<EditTRInfo> getOldItems() {
        return oldItems;
    }

    public void setOldItems(ArrayList<EditTRInfo> oldItems) {
        this.oldItems = oldItems;
    }
}
