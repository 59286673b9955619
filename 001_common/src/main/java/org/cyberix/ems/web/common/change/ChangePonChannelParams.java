/*
 * Carries one parsed PON channel change: slot, channel and command, or an error text. When the
 * error is set, ChangeDeviceTools skips the channel removal and returns false.
 */
package org.cyberix.ems.web.common.change;

import java.io.Serializable;

/**
 * Change of a PON channel read from a device message: slot, channel and command, or the error
 * that stopped the parsing.
 */
public class ChangePonChannelParams implements Serializable {
    private static final long serialVersionUID = 1L;

    private int slotNumber;
    /**
     * Compared with each active ONT's state tree id when the channel is disabled.
     */
    private int channel;
    private String command;
    private String errorCommand;

    public int getSlotNumber() {
        return slotNumber;
    }

    public void setSlotNumber(int slotNumber) {
        this.slotNumber = slotNumber;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    /** Channel from its text (a number). */
    public void setChannel(String channel) {
        // Parses trimmed text, so " 3" gives 3; non-numeric text throws NumberFormatException.
        this.channel = Integer.parseInt(channel.trim());
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getErrorCommand() {
        return errorCommand;
    }

    /** Sets the parse error from its parts (joined). */
    public void setErrorCommand(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object p : parts) {
            sb.append(p);
        }
        // Parts are joined with no separator, and any call makes hasError true.
        this.errorCommand = sb.toString();
    }

    public boolean hasError() {
        return errorCommand != null;
    }
}
