/*
 * Fills an empty chassis slot in the object tree. It keeps the slot index and always reports the
 * board state "Empty".
 */
package org.cyberix.ems.web.common.module.pon.ma4000;

import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.slot.SlotObj;

/**
 * An empty slot of a chassis: it stands in the tree in place of a board.
 */
public class EmptySlotObj extends SnmpObj implements SlotObj {

    private static final long serialVersionUID = 1L;

    private int slotIndex;


    /**
     * The only constructor requires the slot index, so an empty slot always carries one.
     */
    public EmptySlotObj(final int slotIndex) {
        this.slotIndex = slotIndex;
    }


    @Override
    public int getSlotIndex() {
        return slotIndex;
    }


    public void setSlotIndex(final int slotIndex) {
        this.slotIndex = slotIndex;
    }


    @Override
    public String getBoardState() {
        return "Empty";
    }

}
