/*
 * Carries one parsed ONT change from the message parser to ChangeDeviceTools. The String overloads
 * of setTree and setId parse message text and throw NumberFormatException on non-numeric input.
 * setErrorCommand marks the object as failed, and hasError lets callers skip it. toString lists
 * every field and adds the error only when one is set.
 */
package org.cyberix.ems.web.common.change;

import java.io.Serializable;

/**
 * Change of an ONT read from a device message (add, delete, edit, state, RSSI...): command,
 * slot, tree (channel), ONT id, serial and the new values, or the error that stopped the
 * parsing.
 */
public class ChangeOntParams implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Command text; ChangeDeviceTools uses it as the alert message.
     */
    private String command;
    /**
     * Copied onto the ONT as its slot number and not used when matching list entries.
     */
    private int slotNumber;
    /**
     * Tree and id together locate an ONT: configuration lookups match them against cfgTreeId and
     * cfgId, and state lookups against stateTreeId and stateId.
     */
    private int tree;
    private int id;
    /**
     * When present, this is the first key for finding an active ONT and the value written to the
     * name, serial and PON MAC.
     */
    private String serialNumber;
    private String status;
    private String descr;
    private String ontType;
    private String fwVersion;
    private String hwVersion;
    /**
     * Kept as text; ChangeDeviceTools parses it and clears the RSSI when the text is not a number.
     */
    private String rssi;
    /**
     * A primitive, so it is 0.0 when the message carried no value.
     */
    private float videoRxPower;
    private String errorCommand;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getSlotNumber() {
        return slotNumber;
    }

    public void setSlotNumber(int slotNumber) {
        this.slotNumber = slotNumber;
    }

    public int getTree() {
        return tree;
    }

    public void setTree(int tree) {
        this.tree = tree;
    }

    /** Tree (channel) from its text in the message. */
    public void setTree(String tree) {
        // Surrounding spaces are allowed, so " 7 " gives 7; null text throws NullPointerException
        // from trim.
        this.tree = Integer.parseInt(tree.trim());
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** ONT id from its text in the message. */
    public void setId(String id) {
        // Same parsing as setTree: "12" gives 12, and non-numeric text throws
        // NumberFormatException.
        this.id = Integer.parseInt(id.trim());
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getOntType() {
        return ontType;
    }

    public void setOntType(String ontType) {
        this.ontType = ontType;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public String getHwVersion() {
        return hwVersion;
    }

    public void setHwVersion(String hwVersion) {
        this.hwVersion = hwVersion;
    }

    public String getRssi() {
        return rssi;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public float getVideoRxPower() {
        return videoRxPower;
    }

    public void setVideoRxPower(float videoRxPower) {
        this.videoRxPower = videoRxPower;
    }

    public String getErrorCommand() {
        return errorCommand;
    }

    /** Sets the parse error from its parts (joined). */
    public void setErrorCommand(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object p : parts) {
            // Each part is appended through String.valueOf, so a null part adds "null"; for
            // example, ("bad id: ", "x") gives "bad id: x".
            sb.append(p);
        }
        // Any call sets a non-null text, so hasError becomes true from then on.
        this.errorCommand = sb.toString();
    }

    public boolean hasError() {
        // The error is set only through setErrorCommand and is never cleared once set.
        return errorCommand != null;
    }

    @Override
    public String toString() {
        return "[ChangeOntParams: command = " + command + "; slot = " + slotNumber + "; tree = " + tree + "; id = " + id
                + "; serial = " + serialNumber + "; status = " + status + "; descr = " + descr + "; type = " + ontType
                + "; fw = " + fwVersion + "; hw = " + hwVersion + "; rssi = " + rssi + "; video = " + videoRxPower
                + (errorCommand != null ? "; error = " + errorCommand : "") + "]";
    }
}
