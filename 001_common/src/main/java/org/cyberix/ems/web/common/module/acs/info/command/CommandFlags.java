/*
 * Queue flags numbered 0, 1, 2 and 4, each a separate bit, so one int can carry several of them at
 * once.
 */
package org.cyberix.ems.web.common.module.acs.info.command;

/**
 * Flags of a command in the ACS command queue.
 */
public enum CommandFlags {
    ACSCMD_FLAG_NONE(0),
    ACSCMD_FLAG_RECONFIGURE(1),
    ACSCMD_FLAG_SETPASS(2),
    ACSCMD_FLAG_FORCED_UPGRADE(4);

    private final int number;

    CommandFlags(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    /**
     * The constant with this number, or null.
     */
    public static CommandFlags getByNumber(int number) {
        // The scan matches single values only: 3 (1|2) or 5 (1|4) yields null, as does any
        // unlisted number.
        for (CommandFlags item : values()) {
            if (item.number == number) {
                return item;
            }
        }
        return null;
    }
}
