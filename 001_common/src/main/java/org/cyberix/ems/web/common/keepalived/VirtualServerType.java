/*
 * Translates the virtual-server type code reported by keepalived (fwmark, ip or group) into a
 * constant and back; toString returns the lowercase name.
 */
package org.cyberix.ems.web.common.keepalived;

/**
 * Type of a keepalived virtual server.
 */
public enum VirtualServerType {
    fwmark(1, "fwmark"),
    ip(2, "ip"),
    group(3, "group"),
    unknown(-1, "unknown");

    private final int number;
    private final String name;

    VirtualServerType(int number, String name) {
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
    public static VirtualServerType getByNumber(int number) {
        // Only 1, 2, 3 and -1 match; any other code returns null instead of unknown.
        for (VirtualServerType v : values()) {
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
