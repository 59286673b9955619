/*
 * Maps the port role (disabled, root, designated, alternate, backup) between numbers and
 * lower-case names. toString returns the name.
 */
package org.cyberix.ems.web.common.topgate;

/**
 * RstpRoleEnum values (device numbers are a guess).
 */
public enum RstpRoleEnum {
    disabled(0, "disabled"),
    root(1, "root"),
    designated(2, "designated"),
    alternate(3, "alternate"),
    backup(4, "backup"),
    unknown(-1, "unknown");

    private final int number;
    private final String name;

    RstpRoleEnum(int number, String name) {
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
    public static RstpRoleEnum getByNumber(int number) {
        // The scan is linear, so 4 gives backup. Any number outside 0..4, including -1, gives
        // unknown, never null.
        for (RstpRoleEnum v : values()) {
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
