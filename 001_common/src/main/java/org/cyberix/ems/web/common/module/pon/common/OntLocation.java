/*
 * Identifies one ONT by serial and position as a serializable bean. Its only constructor takes all
 * four parts, the setters allow changes, and toString prints them for logs.
 */
package org.cyberix.ems.web.common.module.pon.common;

import java.io.Serializable;

/**
 * Where an ONT is: its serial, the slot (-1 for a device without slots), the PON channel and the ONT id.
 */
public class OntLocation implements Serializable {

    private static final long serialVersionUID = 1L;

    private String serialNumber;
    /**
     * These -1 defaults are always overwritten by the constructor; a slot of -1 passed in is the
     * value for a device without slots.
     */
    private int slotNumber = -1;
    private int channelId = -1;
    private int ontId = -1;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(final String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getSlotNumber() {
        return slotNumber;
    }

    public void setSlotNumber(final int slotNumber) {
        this.slotNumber = slotNumber;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(final int channelId) {
        this.channelId = channelId;
    }

    public int getOntId() {
        return ontId;
    }

    public void setOntId(final int ontId) {
        this.ontId = ontId;
    }

    public OntLocation(final String serialNumber, final int slotNumber, final int channelId, final int ontId) {
        this.serialNumber = serialNumber;
        this.slotNumber = slotNumber;
        this.channelId = channelId;
        this.ontId = ontId;
    }

    @Override
    public String toString() {
        // With serial S, slot 1, channel 4 and ONT id 12 this prints "OntLocation [serial=S,
        // slot=1, channel=4, ontId=12]".
        return "OntLocation [serial=" + serialNumber + ", slot=" + slotNumber + ", channel=" + channelId + ", ontId="
                + ontId + "]";
    }
}
