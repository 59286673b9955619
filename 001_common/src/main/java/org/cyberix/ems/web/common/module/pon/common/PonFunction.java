/*
 * Serializable command naming one slot; slotNumber stays -1 until set, so a caller that never sets
 * it sends -1.
 */
package org.cyberix.ems.web.common.module.pon.common;

import org.cyberix.ems.web.common.command.Function;

/**
 * A command on one PON board of a device.
 */
public class PonFunction extends Function {

    private static final long serialVersionUID = 1L;

    private int slotNumber = -1;

    public PonFunction() {
    }

    public int getSlotNumber() {
        return slotNumber;
    }

    public void setSlotNumber(final int slotNumber) {
        this.slotNumber = slotNumber;
    }
}
