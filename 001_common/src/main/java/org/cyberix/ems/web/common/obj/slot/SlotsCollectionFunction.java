/*
 * A Function command payload that carries the board configurations of several chosen slots of one
 * chassis.
 */
package org.cyberix.ems.web.common.obj.slot;

import java.util.ArrayList;
import java.util.Collection;

import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.fw.ma4000fw.MA4000BoardCfgInfo;

/**
 * Function over several slots of one chassis.
 */
public class SlotsCollectionFunction extends Function {
    private static final long serialVersionUID = 1L;

    /** Boards of the chosen slots. */
    private Collection<MA4000BoardCfgInfo> slots = new ArrayList<>();

    public Collection<MA4000BoardCfgInfo> getSlots() { return slots; }
    /**
     * Stores the given collection itself in place of the empty list the field starts with; passing
     * null makes getSlots return null.
     */
    public void setSlots(Collection<MA4000BoardCfgInfo> slots) { this.slots = slots; }
}
