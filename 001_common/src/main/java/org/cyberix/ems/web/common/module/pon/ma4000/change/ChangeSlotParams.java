/*
 * Parses an MA4000 slot trap into a command, a slot number from 0, a board state and a firmware
 * version. The String setters read the raw trap text. A bad command name or slot number switches
 * the object into ERROR_COMMAND and stores the reason in descr, which has no setter of its own.
 * The setters can be called in any order, but a later error overwrites the command set before it.
 */
package org.cyberix.ems.web.common.module.pon.ma4000.change;

import java.io.Serializable;

import org.cyberix.ems.web.common.SlotBoardState;

/**
 * What an MA4000 slot trap reports: the command, the slot (numbered from 0), the board state and
 * firmware version. An unparsable trap sets the ERROR_COMMAND command and the reason.
 */
public class ChangeSlotParams implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Commands of the slot traps; the trap text starts with the command name.
     */
    public enum SlotCommand {
        MA4000_SLOT_CONFIG,
        MA4000_SLOT_STATE_CHANGED,
        MA4000_ALARM_SLOT_LOST,
        /** A trap that could not be parsed. */
        ERROR_COMMAND
    }

    private SlotCommand command;
    /**
     * -1 means no slot has been parsed yet. A failed parse leaves the old value in place.
     */
    private int slotNumber = -1;
    private SlotBoardState state;
    private String fwVersion;
    private String descr;


    public ChangeSlotParams() {
    }


    public SlotCommand getCommand() {
        return command;
    }


    public void setCommand(final SlotCommand command) {
        this.command = command;
    }


    /**
     * Takes the command by its name as the trap text gives it; an unknown name marks the trap
     * as unparsable.
     */
    public void setCommand(final String commandName) {
        // The name is matched exactly and with case. So "ma4000_slot_config" fails and gives descr
        // "Unknown command 'ma4000_slot_config'", and a null name gives "Unknown command 'null'".
        for (SlotCommand c : SlotCommand.values()) {
            if (c.name().equals(commandName)) {
                command = c;
                return;
            }
        }
        setErrorCommand("Unknown command '", commandName, "'");
    }


    /**
     * Marks the trap as unparsable; the parts are joined into the reason.
     */
    public void setErrorCommand(final Object... reason) {
        // Replaces any earlier command and reason, so the last failure wins. The slot, state and
        // version set before are left as they were.
        command = SlotCommand.ERROR_COMMAND;
        final StringBuilder sb = new StringBuilder();
        // Each part is appended with StringBuilder.append, so a null part becomes "null". With no
        // parts, descr becomes an empty string.
        for (Object part : reason) {
            sb.append(part);
        }
        descr = sb.toString();
    }


    public int getSlotNumber() {
        return slotNumber;
    }


    public void setSlotNumber(final int slotNumber) {
        this.slotNumber = slotNumber;
    }


    /**
     * Takes the slot number as the trap text gives it; text that is not a number marks the trap
     * as unparsable.
     */
    public void setSlotNumber(final String slotNumber) {
        try {
            // trim allows padding, so " 3 " gives 3. A null value throws NullPointerException from
            // trim, and the RuntimeException catch turns that into an error too.
            this.slotNumber = Integer.parseInt(slotNumber.trim());
        } catch (RuntimeException e) {
            setErrorCommand("Wrong slot number '", slotNumber, "'");
        }
    }


    public SlotBoardState getState() {
        return state;
    }


    public void setState(final SlotBoardState state) {
        this.state = state;
    }


    /**
     * Takes the board state by its name, case ignored; an unknown name leaves the state null.
     */
    public void setState(final String stateName) {
        // Cleared first, so an unknown name leaves null rather than an earlier state.
        state = null;
        if (stateName == null) {
            return;
        }
        for (SlotBoardState s : SlotBoardState.values()) {
            // Matches trimmed and without case, so an upper-case constant also matches its
            // lower-case spelling with spaces around it.
            if (s.name().equalsIgnoreCase(stateName.trim())) {
                state = s;
                return;
            }
        }
    }


    public String getFwVersion() {
        return fwVersion;
    }


    public void setFwVersion(final String fwVersion) {
        this.fwVersion = fwVersion;
    }


    public String getDescr() {
        return descr;
    }


    @Override
    public String toString() {
        // Includes descr, so a logged error shows why the trap was rejected.
        return "ChangeSlotParams [command=" + command + ", slot=" + slotNumber + ", state=" + state + ", fwVersion="
                + fwVersion + ", descr=" + descr + "]";
    }

}
