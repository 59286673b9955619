/*
 * Serializable command holding a VLAN's parameters as a map of named PropItems, plus a VLAN number
 * and a slot number.
 */
package org.cyberix.ems.web.common.module.pon.common;

import java.util.Map;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.command.Function;

/**
 * Adds, changes or deletes a VLAN of a device (or of one of its slots).
 */
public class VlanFunction extends Function {

    private static final long serialVersionUID = 1L;

    /**
     * Starts null, and the setter keeps the given map by reference; both numbers stay -1 until
     * set.
     */
    private Map<String, PropItem> container;
    private int vlanNumber = -1;
    private int slotNumber = -1;

    public VlanFunction() {
    }

    public Map<String, PropItem> getContainer() {
        return container;
    }

    public void setContainer(final Map<String, PropItem> container) {
        this.container = container;
    }

    public int getVlanNumber() {
        return vlanNumber;
    }

    public void setVlanNumber(final int vlanNumber) {
        this.vlanNumber = vlanNumber;
    }

    public int getSlotNumber() {
        return slotNumber;
    }

    public void setSlotNumber(final int slotNumber) {
        this.slotNumber = slotNumber;
    }
}
