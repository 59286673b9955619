/*
 * Maps the point-to-point setting (auto, yes, no) between numbers and lower-case names. toString
 * returns the name.
 */
package org.cyberix.ems.web.common.topgate;

/**
 * RstpP2PEnum values (device numbers are a guess).
 */
public enum RstpP2PEnum {
    auto(0, "auto"),
    yes(1, "yes"),
    no(2, "no"),
    unknown(-1, "unknown");

    private final int number;
    private final String name;

    RstpP2PEnum(int number, String name) {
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
    public static RstpP2PEnum getByNumber(int number) {
        // For example, 2 gives no and 3 gives unknown. Because of the fallback, callers never
        // receive null.
        for (RstpP2PEnum v : values()) {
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
