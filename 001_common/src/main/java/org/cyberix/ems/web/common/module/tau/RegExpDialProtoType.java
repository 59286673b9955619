/*
 * Pairs each dial plan protocol with its device number and display label. getByNumber returns the
 * constant, which RegexpDialData stores as its proto.
 */
package org.cyberix.ems.web.common.module.tau;

/**
 * Protocol of the regular-expression dial plan.
 */
public enum RegExpDialProtoType {
    sip(0, "SIP"),
    h323(1, "H.323"),
    megaco(2, "MEGACO");

    private final int number;
    private final String label;

    RegExpDialProtoType(int number, String label) {
        this.number = number;
        this.label = label;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }

    /** The constant with this number, or null. */
    public static RegExpDialProtoType getByNumber(int number) {
        // Returns null for an unlisted number. Example: 2 gives megaco, while 3 gives null, which
        // leaves RegexpDialData.proto unset if stored.
        for (RegExpDialProtoType v : values()) {
            if (v.number == number) {
                return v;
            }
        }
        return null;
    }
}
