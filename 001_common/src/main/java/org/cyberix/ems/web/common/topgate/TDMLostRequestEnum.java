/*
 * Maps the lost-request switch between integer codes and off/on/unknown; getByNumber scans the
 * three constants, and getName and toString return the same lowercase text.
 */
package org.cyberix.ems.web.common.topgate;

/**
 * TDMLostRequestEnum values (device numbers are a guess).
 */
public enum TDMLostRequestEnum {
    off(0, "off"),
    on(1, "on"),
    unknown(-1, "unknown");

    private final int number;
    private final String name;

    TDMLostRequestEnum(int number, String name) {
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
    public static TDMLostRequestEnum getByNumber(int number) {
        for (TDMLostRequestEnum v : values()) {
            if (v.number == number) {
                return v;
            }
        }
        // Reached when no constant carries the code, so the result is never null; unknown then
        // reports -1 from getNumber, not the original code.
        return unknown;
    }

    @Override
    public String toString() {
        return name;
    }
}
