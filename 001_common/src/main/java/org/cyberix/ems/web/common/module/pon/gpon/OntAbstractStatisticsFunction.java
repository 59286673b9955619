/*
 * Identifies one ONT for a statistics request by slot, channel and serial number. slot and channel
 * start at -1, so an unset value is not mistaken for 0; ontSerial stays null until it is set.
 */
package org.cyberix.ems.web.common.module.pon.gpon;

import org.cyberix.ems.web.common.command.Function;

/**
 * Asks for the statistics of one ONT (slot, channel, serial).
 */
public class OntAbstractStatisticsFunction extends Function {

    private static final long serialVersionUID = 1L;

    private int slot = -1;
    private int channel = -1;
    private String ontSerial;

    public OntAbstractStatisticsFunction() {
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(final int slot) {
        this.slot = slot;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(final int channel) {
        this.channel = channel;
    }

    public String getOntSerial() {
        return ontSerial;
    }

    public void setOntSerial(final String ontSerial) {
        this.ontSerial = ontSerial;
    }
}
