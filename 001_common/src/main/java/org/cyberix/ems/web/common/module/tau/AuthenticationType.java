/*
 * Pairs each SIP authentication type with its device number and a label. getNameByNumber turns a
 * reported number into text, with a fallback for numbers it does not know.
 */
package org.cyberix.ems.web.common.module.tau;

/**
 * SIP authentication type of a TAU profile.
 */
public enum AuthenticationType {
    none(0, "none"),
    global(1, "global"),
    user_defined(2, "user defined");

    private final int number;
    private final String label;

    AuthenticationType(int number, String label) {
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
        // Matches the number field, not the ordinal. Example: 2 gives "user defined", while 5 has
        // no constant and gives "5".
        for (AuthenticationType v : values()) {
            if (v.number == number) {
                return v.label;
            }
        }
        return String.valueOf(number);
    }
}
