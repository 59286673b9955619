/*
 * Parses a reported port name into a MesPort with one regular expression.
 */
package org.cyberix.ems.web.common.module.mes;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds a MesPort from the port name that a switch reports.
 */
public final class MesPortBuilder {

    /**
     * Group 1 is letters and hyphens, group 2 slash-separated digits, optional spaces between;
     * e.g. "Po 3" gives kind Po and numbers [3].
     */
    private static final Pattern NAME = Pattern.compile("([A-Za-z\\-]*)\\s*([0-9]+(?:/[0-9]+)*)");

    private MesPortBuilder() {
    }

    /**
     * Splits a name such as "gi1/0/5" into its kind and numbers. A name without numbers keeps
     * the whole name as kind; null gives null.
     */
    public static MesPort fromString(String name) {
        if (name == null) {
            return null;
        }
        String trimmed = name.trim();
        Matcher m = NAME.matcher(trimmed);
        // matches needs the whole trimmed name to fit, so "gi1/0/5.10" falls back to the full name
        // as kind with no numbers.
        if (!m.matches()) {
            return new MesPort(trimmed, trimmed, new int[0]);
        }
        String[] parts = m.group(2).split("/");
        int[] numbers = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // A part too large for an int throws NumberFormatException out of this method.
            numbers[i] = Integer.parseInt(parts[i]);
        }
        return new MesPort(trimmed, m.group(1), numbers);
    }
}
