/*
 * Maps copy operation state codes 1 to 4 to constants and reads them from text.
 */
package org.cyberix.ems.web.common.module.mes.firmware;

/**
 * State of a copy (firmware download) operation from the copy history table.
 */
public enum HistoryOperationState {
    copyFinished(1),
    copyTimedout(2),
    copyInProgress(3),
    copyFailed(4);

    private final int number;

    HistoryOperationState(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    /** The state of this number (given as text), or null. */
    public static HistoryOperationState getByIdx(String idx) {
        // Trims first, so " 3 " gives copyInProgress; null fails on trim and "abc" fails to parse,
        // both are caught and give null, as does an unknown number such as 5.
        try {
            int number = Integer.parseInt(idx.trim());
            for (HistoryOperationState v : values()) {
                if (v.number == number) {
                    return v;
                }
            }
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
        return null;
    }
}
