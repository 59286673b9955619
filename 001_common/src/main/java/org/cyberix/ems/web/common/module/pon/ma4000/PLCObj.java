/*
 * Joins a GPON device object with slot data: the board's slot index and a state string, both
 * filled through setters.
 */
package org.cyberix.ems.web.common.module.pon.ma4000;

import org.cyberix.ems.web.common.module.pon.gpon.GPonObj;
import org.cyberix.ems.web.common.obj.slot.SlotObj;

/**
 * A PON line card (PLC) in a slot of an MA4000 chassis.
 */
public class PLCObj extends GPonObj implements SlotObj {

    private static final long serialVersionUID = 1L;

    private int slotIndex;
    /**
     * Null until setBoardState is called, unlike EmptySlotObj, whose state is always "Empty".
     */
    private String boardState;


    public PLCObj() {
    }


    /**
     * @return the slot of the board, numbered from 0
     */
    @Override
    public int getSlotIndex() {
        return slotIndex;
    }


    public void setSlotIndex(final int slotIndex) {
        this.slotIndex = slotIndex;
    }


    @Override
    public String getBoardState() {
        return boardState;
    }


    public void setBoardState(final String boardState) {
        this.boardState = boardState;
    }

}
