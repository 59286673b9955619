/*
 * Maps each editor type to a fixed int starting at 1. getByNumber turns a stored number back into
 * a constant and returns null for anything else, including 0.
 */
package org.cyberix.ems.web.common.module.acs.info;

/**
 * Who edits a CPE or issues a command to it (the owner of the command).
 */
public enum CpeEditorType {
    gui(1),
    tl1(2),
    nbi(3),
    acs(4);

    /**
     * Differs from ordinal(): gui has ordinal 0 but number 1.
     */
    private final int number;

    CpeEditorType(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    /**
     * The constant with this number, or null.
     */
    public static CpeEditorType getByNumber(int number) {
        for (CpeEditorType item : values()) {
            if (item.number == number) {
                return item;
            }
        }
        return null;
    }
}
