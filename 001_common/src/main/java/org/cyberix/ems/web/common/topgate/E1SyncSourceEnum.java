/*
 * Maps the sync source (internal, line, external) between numbers and lower-case names. toString
 * returns the name.
 */
package org.cyberix.ems.web.common.topgate;

/**
 * E1SyncSourceEnum values (device numbers are a guess).
 */
public enum E1SyncSourceEnum {
    internal(0, "internal"),
    line(1, "line"),
    external(2, "external"),
    unknown(-1, "unknown");

    private final int number;
    private final String name;

    E1SyncSourceEnum(int number, String name) {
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
    public static E1SyncSourceEnum getByNumber(int number) {
        // The scan is linear and the first equal number wins. For example, 1 gives line and 7
        // gives unknown, never null.
        for (E1SyncSourceEnum v : values()) {
            if (v.number == number) {
                return v;
            }
        }
        return unknown;
    }

    @Override
    public String toString() {
        return name;
    }
}
