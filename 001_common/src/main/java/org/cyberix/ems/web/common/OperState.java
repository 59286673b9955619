/*
 * Maps operation results to fixed numbers and back; getByNumber scans all constants one by one and
 * returns null for a number no constant has, for example 5.
 */
package org.cyberix.ems.web.common;

/**
 * Result of an operation on a device.
 */
public enum OperState {
    OK(0),
    ERROR(1),
    IN_PROGRESS(2);

    private final int number;

    OperState(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    /** State by number, or null. */
    public static OperState getByNumber(int number) {
        for (OperState s : values()) {
            if (s.number == number) {
                return s;
            }
        }
        return null;
    }
}
