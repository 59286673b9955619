/*
 * Maps the send type (unicast, multicast, broadcast) between numbers and lower-case names.
 * toString returns the name.
 */
package org.cyberix.ems.web.common.topgate;

/**
 * E1SendTypeEnum values (device numbers are a guess).
 */
public enum E1SendTypeEnum {
    unicast(0, "unicast"),
    multicast(1, "multicast"),
    broadcast(2, "broadcast"),
    unknown(-1, "unknown");

    private final int number;
    private final String name;

    E1SendTypeEnum(int number, String name) {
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
    public static E1SendTypeEnum getByNumber(int number) {
        // The scan is linear, so 1 gives multicast. Unlisted numbers such as 4 fall through to
        // unknown instead of null.
        for (E1SendTypeEnum v : values()) {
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
