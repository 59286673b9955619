/*
 * Pairs each SIP transport choice with its device number and label. getNameByNumber converts a
 * reported number into text without failing on unknown values.
 */
package org.cyberix.ems.web.common.module.tau;

/**
 * SIP transport.
 */
public enum TypeTransport {
    udp_prefer(0, "UDP-prefer"),
    tcp_prefer(1, "TCP-prefer"),
    udp_only(2, "UDP-only"),
    tcp_only(3, "TCP-only");

    private final int number;
    private final String label;

    TypeTransport(int number, String label) {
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

    /** The label of the constant with this number, or the number itself when unknown. */
    public static String getNameByNumber(int number) {
        // Example: 1 gives "TCP-prefer", while an unlisted 4 gives "4".
        for (TypeTransport v : values()) {
            if (v.number == number) {
                return v.label;
            }
        }
        return String.valueOf(number);
    }
}
