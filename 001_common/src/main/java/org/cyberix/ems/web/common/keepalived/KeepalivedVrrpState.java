/*
 * Translates the VRRP state codes reported by keepalived into constants and back, with toString
 * giving the lowercase name for display.
 */
package org.cyberix.ems.web.common.keepalived;

/**
 * VRRP state of a keepalived instance.
 */
public enum KeepalivedVrrpState {
    init(0, "init"),
    backup(1, "backup"),
    master(2, "master"),
    fault(3, "fault"),
    unknown(-1, "unknown");

    private final int number;
    private final String name;

    KeepalivedVrrpState(int number, String name) {
        this.number = number;
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    /** The value with this number, or null. */
    public static KeepalivedVrrpState getByNumber(int number) {
        // Codes 0 to 3 map directly and -1 maps to unknown. Any other code, such as 4, returns
        // null rather than unknown.
        for (KeepalivedVrrpState v : values()) {
            if (v.number == number) {
                return v;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
