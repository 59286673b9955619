/*
 * Maps the numeric ARP entry type codes 1 to 4 to constants and back.
 */
package org.cyberix.ems.web.common.module.mes.IpNetToMedia;

/**
 * Type of an ARP entry (ipNetToMediaType).
 */
public enum IpNetToMediaType {
    other(1),
    invalid(2),
    dynamic(3),
    static_(4);

    private final int number;

    IpNetToMediaType(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    /** The type with this number, or null. */
    public static IpNetToMediaType getByNumber(int number) {
        // Linear scan over the four constants; e.g. 3 gives dynamic, while 0 or 5 gives null.
        for (IpNetToMediaType v : values()) {
            if (v.number == number) {
                return v;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // static is a Java keyword, so the constant is named static_ and this restores the plain
        // word; the others print their name.
        return this == static_ ? "static" : name();
    }
}
