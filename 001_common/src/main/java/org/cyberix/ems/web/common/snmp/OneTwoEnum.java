/*
 * Two values carried as 1 and 2, with lower-case names that toString returns; getNumberByName
 * turns either form of the name back into its number.
 */
package org.cyberix.ems.web.common.snmp;

/**
 * Value sent as 1 or 2.
 */
public enum OneTwoEnum {
    one(1, "one"),
    two(2, "two");

    private final int number;
    private final String name;

    OneTwoEnum(int number, String name) {
        this.number = number;
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    /** Number of the value with this name, or -1. */
    public static int getNumberByName(String name) {
        for (OneTwoEnum v : values()) {
            // Compares with both the display name and the constant name, ignoring case: "TWO"
            // gives 2, while "three" or null gives -1.
            if (v.name.equalsIgnoreCase(name) || v.name().equalsIgnoreCase(name)) {
                return v.number;
            }
        }
        return -1;
    }

    @Override
    public String toString() {
        return name;
    }
}
