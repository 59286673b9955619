/*
 * Maps the model number a device reports to a label. fromIntStr trims the text, parses it as an
 * int and returns the label of the matching model. For example, " 33 " gives "UEP-33", "40" gives
 * "40", and "UEP" gives "UEP". Null gives null.
 */
package org.cyberix.ems.web.common.module.uep;

/**
 * UEP models by the number the device reports.
 */
public enum UepDevType {
    UEP23(23, "UEP-23"),
    UEP25(25, "UEP-25"),
    UEP33(33, "UEP-33"),
    UEP41(41, "UEP-41");

    private final int number;
    private final String label;

    UepDevType(int number, String label) {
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

    /** The model name for a number given as text; text that is no known number is returned trimmed. */
    public static String fromIntStr(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        try {
            int number = Integer.parseInt(s);
            for (UepDevType v : values()) {
                if (v.number == number) {
                    return v.label;
                }
            }
        } catch (NumberFormatException e) {
            // Text that is not an integer comes back trimmed and otherwise unchanged.
            return s;
        }
        // Reached for integers that match no model, such as "40".
        return s;
    }
}
