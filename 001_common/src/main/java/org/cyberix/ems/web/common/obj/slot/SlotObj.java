package org.cyberix.ems.web.common.obj.slot;

/**
 * A board (or an empty place) in a slot of a chassis.
 */
public interface SlotObj {
    /** Index of the slot (from 0). */
    int getSlotIndex();

    /** State of the board as the device reports it. */
    String getBoardState();
}
