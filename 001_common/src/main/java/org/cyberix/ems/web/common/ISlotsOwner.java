/*
 * Two methods: a board lookup by slot index and the slot count.
 */
package org.cyberix.ems.web.common;

/**
 * A chassis with slots.
 */
public interface ISlotsOwner {
    /** Board in the slot, or null. */
    org.cyberix.ems.web.common.obj.SnmpObj getSlot(int slotIndex);

    int getSlotsSize();

}
