/*
 * Pairs each home-server check method with its device number and label. getNameByNumber turns a
 * reported number into text without failing on unknown values.
 */
package org.cyberix.ems.web.common.module.tau;

/**
 * How a TAU checks that its home SIP server is alive.
 */
public enum OptionsHomeServerTest {
    none(0, "none"),
    invite(1, "invite"),
    register(2, "register"),
    options(3, "options");

    private final int number;
    private final String label;

    OptionsHomeServerTest(int number, String label) {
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
        // Matches the number field. Example: 3 gives "options", 0 gives "none", and an unlisted 4
        // gives "4".
        for (OptionsHomeServerTest v : values()) {
            if (v.number == number) {
                return v.label;
            }
        }
        return String.valueOf(number);
    }
}
