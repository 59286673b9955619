/*
 * Lists the outcomes a journal session can have, each with the number it is stored under, and
 * turns a stored number back into a constant.
 */
package org.cyberix.ems.web.common.module.acs.obj;

/**
 * Outcome of a session recorded in the ACS journal.
 */
public enum JournalState {
    OK(0),
    ERROR(1),
    IN_PROGRESS(2);

    private final int number;

    JournalState(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    /**
     * The constant with this number, or null.
     */
    public static JournalState getByNumber(int number) {
        // Linear scan over the three constants: getByNumber(2) gives IN_PROGRESS and
        // getByNumber(5) gives null.
        for (JournalState item : values()) {
            if (item.number == number) {
                return item;
            }
        }
        return null;
    }
}
