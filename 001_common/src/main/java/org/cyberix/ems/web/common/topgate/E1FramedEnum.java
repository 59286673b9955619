/*
 * Maps framed and unframed settings between numbers and lower-case names. toString returns that
 * name.
 */
package org.cyberix.ems.web.common.topgate;

/**
 * E1FramedEnum values (device numbers are a guess).
 */
public enum E1FramedEnum {
    unframed(0, "unframed"),
    framed(1, "framed"),
    unknown(-1, "unknown");

    private final int number;
    private final String name;

    E1FramedEnum(int number, String name) {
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
    public static E1FramedEnum getByNumber(int number) {
        // For example, 0 gives unframed. Unlisted numbers and -1 both give unknown, so the result
        // is never null.
        for (E1FramedEnum v : values()) {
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
