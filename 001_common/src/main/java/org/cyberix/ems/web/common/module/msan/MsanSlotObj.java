/*
 * Holds the slot index of a chassis board, on top of the fields it inherits from SnmpObj.
 */
package org.cyberix.ems.web.common.module.msan;

import org.cyberix.ems.web.common.obj.SnmpObj;

/**
 * A board in a slot of an MSAN chassis; the slot index counts from 0.
 */
public class MsanSlotObj extends SnmpObj {
    private static final long serialVersionUID = 1L;


    /**
     * Stays -1 until setSlotIndex is called.
     */
    private int slotIndex = -1;

    public int getSlotIndex() {
        return slotIndex;
    }

    public void setSlotIndex(int slotIndex) {
        this.slotIndex = slotIndex;
    }
}
