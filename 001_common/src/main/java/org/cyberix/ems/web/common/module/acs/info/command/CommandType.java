/*
 * Two timing modes, each with a fixed number used in place of the ordinal.
 */
package org.cyberix.ems.web.common.module.acs.info.command;

/**
 * When a queued ACS command runs: at once (the CPE is kicked) or at the next inform.
 */
public enum CommandType {
    ACSCMD_IMMEDIATE(0),
    ACSCMD_ON_INFORM(1);

    private final int number;

    CommandType(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    /**
     * The constant with this number, or null.
     */
    public static CommandType getByNumber(int number) {
        // Maps 0 to ACSCMD_IMMEDIATE and 1 to ACSCMD_ON_INFORM; any other number, such as 2 or -1,
        // gives null, which callers must check.
        for (CommandType item : values()) {
            if (item.number == number) {
                return item;
            }
        }
        return null;
    }
}
