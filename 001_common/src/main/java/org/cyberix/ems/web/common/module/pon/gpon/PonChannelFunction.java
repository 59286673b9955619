/*
 * Addresses one PON channel by slot number and channel index. Both start at -1, so an unset value
 * is not mistaken for slot or channel 0.
 */
package org.cyberix.ems.web.common.module.pon.gpon;

import org.cyberix.ems.web.common.command.Function;

/**
 * A command on one PON channel of a device (or of one of its slots).
 */
public class PonChannelFunction extends Function {

    private static final long serialVersionUID = 1L;

    private int slotNumber = -1;
    private int channelIndex = -1;

    public PonChannelFunction() {
    }

    public int getSlotNumber() {
        return slotNumber;
    }

    public void setSlotNumber(final int slotNumber) {
        this.slotNumber = slotNumber;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    public void setChannelIndex(final int channelIndex) {
        this.channelIndex = channelIndex;
    }
}
