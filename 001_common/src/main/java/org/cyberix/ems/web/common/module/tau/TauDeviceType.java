/*
 * Pairs each TAU model with its reported number and display label. getNameByNumber converts a
 * number into the model name, with a numeric fallback for models it does not know.
 */
package org.cyberix.ems.web.common.module.tau;

/**
 * TAU device model as reported by number.
 */
public enum TauDeviceType {
    unknown(0, "unknown"),
    tau16(1, "TAU-16"),
    tau24(2, "TAU-24"),
    tau32(3, "TAU-32"),
    tau36(4, "TAU-36"),
    tau72(5, "TAU-72");

    private final int number;
    private final String label;

    TauDeviceType(int number, String label) {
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
        // Example: 3 gives "TAU-32". Reported 0 gives the text "unknown", while an unlisted 6
        // gives "6", so the two cases read differently.
        for (TauDeviceType v : values()) {
            if (v.number == number) {
                return v.label;
            }
        }
        return String.valueOf(number);
    }
}
