package org.cyberix.ems.web.common.obj.slot;

import java.util.ArrayList;
import java.util.Collection;

import org.cyberix.ems.web.common.command.Function;

/**
 * Function over several slots of one chassis.
 */
public class SlotsCollectionFunction extends Function {
    private static final long serialVersionUID = 1L;

    /** Slot numbers. */
    private Collection<Integer> slots = new ArrayList<>();

    public Collection<Integer> getSlots() { return slots; }
    public void setSlots(Collection<Integer> slots) { this.slots = slots; }
}
