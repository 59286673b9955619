/*
 * Translates the protocol code of a keepalived virtual server into a constant and back; toString
 * returns the lowercase name.
 */
package org.cyberix.ems.web.common.keepalived;

/**
 * Protocol of a keepalived virtual server.
 */
public enum VirtualServerProtocol {
    tcp(1, "tcp"),
    udp(2, "udp"),
    sctp(3, "sctp"),
    unknown(-1, "unknown");

    private final int number;
    private final String name;

    VirtualServerProtocol(int number, String name) {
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
    public static VirtualServerProtocol getByNumber(int number) {
        // Only 1, 2, 3 and -1 match. An unlisted code such as 0 gives null, not unknown.
        for (VirtualServerProtocol v : values()) {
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
