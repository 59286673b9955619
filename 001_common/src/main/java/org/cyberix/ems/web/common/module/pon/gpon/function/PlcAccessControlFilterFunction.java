/*
 * Describes an edit of one access-list filter rule on a board slot: oldItem is the rule as it
 * stands and newItem is what it becomes. Both are plain holders filled through setters.
 */
package org.cyberix.ems.web.common.module.pon.gpon.function;

import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.LtpAclFiltersInfo;

/**
 * Changes or deletes one filter rule of a PLC access list.
 */
public class PlcAccessControlFilterFunction extends Function {

    private static final long serialVersionUID = 1L;

    /**
     * Slot and list id start at -1 and keep that value when a caller never sets them.
     */
    private int slotNumber = -1;
    private int listId = -1;
    /**
     * Both items are held by reference, so changes made to the passed objects after setting show
     * here.
     */
    private LtpAclFiltersInfo oldItem;
    private LtpAclFiltersInfo newItem;

    public PlcAccessControlFilterFunction() {
    }

    public int getSlotNumber() {
        return slotNumber;
    }

    public void setSlotNumber(final int slotNumber) {
        this.slotNumber = slotNumber;
    }

    public int getListId() {
        return listId;
    }

    public void setListId(final int listId) {
        this.listId = listId;
    }

    public LtpAclFiltersInfo getOldItem() {
        return oldItem;
    }

    public void setOldItem(final LtpAclFiltersInfo oldItem) {
        this.oldItem = oldItem;
    }

    public LtpAclFiltersInfo getNewItem() {
        return newItem;
    }

    public void setNewItem(final LtpAclFiltersInfo newItem) {
        this.newItem = newItem;
    }
}
