/*
 * Translates the quorum code of a keepalived virtual server into a constant and back, with
 * toString giving the lowercase name, such as notMet.
 */
package org.cyberix.ems.web.common.keepalived;

/**
 * Quorum state of a keepalived virtual server.
 */
public enum VirtualServerQuorumStatus {
    met(1, "met"),
    notMet(2, "notMet"),
    unknown(-1, "unknown");

    private final int number;
    private final String name;

    VirtualServerQuorumStatus(int number, String name) {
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
    public static VirtualServerQuorumStatus getByNumber(int number) {
        // Only 1, 2 and -1 match. A code of 0 or 3 gives null, so the caller has to handle null.
        for (VirtualServerQuorumStatus v : values()) {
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
