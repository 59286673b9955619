/*
 * Inform event kinds numbered 0 to 8. Lookups go by the explicit number, not the ordinal, so
 * reordering the constants leaves the mapping unchanged.
 */
package org.cyberix.ems.web.common.module.acs.info.inform;

/**
 * Kind of a CPE inform event recorded in the ACS journal.
 */
public enum JournalType {
    BOOTSTRAP(0),
    BOOT(1),
    PERIODIC(2),
    SCHEDULED(3),
    VALUE_CHANGE(4),
    KICKED(5),
    CONNECTION_REQUEST(6),
    TRANSFER_COMPLETE(7),
    DIAGNOSTICS_COMPLETE(8);

    private final int number;

    JournalType(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    /**
     * The constant with this number, or null.
     */
    public static JournalType getByNumber(int number) {
        // Scans all nine constants; 9, -1 or any other unlisted number returns null.
        for (JournalType item : values()) {
            if (item.number == number) {
                return item;
            }
        }
        return null;
    }
}
