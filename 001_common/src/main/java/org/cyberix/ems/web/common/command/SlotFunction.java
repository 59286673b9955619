/*
 * Function command that carries a chassis slot number and a FullNameObj device type, both plain
 * bean properties with no checks.
 */
package org.cyberix.ems.web.common.command;

/**
 * Function over a slot of a chassis.
 */
public class SlotFunction extends Function {
    private static final long serialVersionUID = 1L;

    /**
     * 0 until set; no range is enforced.
     */
    private int slotNumber;
    private org.cyberix.ems.web.common.FullNameObj fullDeviceType;

    public int getSlotNumber() {
        return slotNumber;
    }

    public void setSlotNumber(int slotNumber) {
        this.slotNumber = slotNumber;
    }

    public org.cyberix.ems.web.common.FullNameObj getFullDeviceType() {
        return fullDeviceType;
    }

    public void setFullDeviceType(org.cyberix.ems.web.common.FullNameObj fullDeviceType) {
        this.fullDeviceType = fullDeviceType;
    }

}
