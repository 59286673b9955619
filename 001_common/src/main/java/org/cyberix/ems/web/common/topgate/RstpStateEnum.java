/*
 * Maps integer codes 0 to 3 to the RSTP port states disabled, discarding, learning and forwarding;
 * getByNumber scans values() for a matching code, and toString returns the lowercase label, so a
 * constant prints as its state name.
 */
package org.cyberix.ems.web.common.topgate;

/**
 * RstpStateEnum values (device numbers are a guess).
 */
public enum RstpStateEnum {
    disabled(0, "disabled"),
    discarding(1, "discarding"),
    learning(2, "learning"),
    forwarding(3, "forwarding"),
    unknown(-1, "unknown");

    private final int number;
    private final String name;

    RstpStateEnum(int number, String name) {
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
    public static RstpStateEnum getByNumber(int number) {
        for (RstpStateEnum v : values()) {
            if (v.number == number) {
                return v;
            }
        }
        // Codes above 3 or below -1 fall through to unknown, never null.
        return unknown;
    }

    @Override
    public String toString() {
        return name;
    }
}
