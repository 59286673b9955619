/*
 * Maps admin status codes between ints and the down/up/unknown constants: getByNumber does a
 * linear scan of values(), and toString returns the label, so printing a constant shows its
 * lowercase name.
 */
package org.cyberix.ems.web.common.topgate;

/**
 * TDMAdminStatus values (device numbers are a guess).
 */
public enum TDMAdminStatus {
    down(0, "down"),
    up(1, "up"),
    unknown(-1, "unknown");

    private final int number;
    private final String name;

    TDMAdminStatus(int number, String name) {
        this.number = number;
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    /** The value with this number, or unknown. */
    public static TDMAdminStatus getByNumber(int number) {
        for (TDMAdminStatus v : values()) {
            if (v.number == number) {
                return v;
            }
        }
        // A code of 2 finds no match and returns unknown rather than null, so callers need no null
        // check.
        return unknown;
    }

    @Override
    public String toString() {
        return name;
    }
}
