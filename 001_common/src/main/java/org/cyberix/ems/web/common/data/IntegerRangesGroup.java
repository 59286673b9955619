/*
 * Parses a text of single numbers and dash ranges into a sorted set of integers, silently skipping
 * parts that do not parse. After construction the set is only read through size, contains and
 * getValues.
 */
package org.cyberix.ems.web.common.data;

/**
 * A set of integers written as ranges: "1-5,7,10-12".
 */
public class IntegerRangesGroup implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private java.util.TreeSet<Integer> values = new java.util.TreeSet<>();

    /** Parses the text; wrong parts are skipped. */
    public IntegerRangesGroup(String text) {
        if (text == null) {
            return;
        }
        // Splits on runs of commas, semicolons or whitespace; a leading separator yields an empty
        // first part, skipped below.
        for (String part : text.split("[,;\\s]+")) {
            if (part.isEmpty()) {
                continue;
            }
            try {
                // The search starts at index 1, so a leading minus is a sign: "-3" is the value
                // -3, and "-3-2" is the range -3 to 2.
                int dash = part.indexOf('-', 1);
                if (dash > 0) {
                    int from = Integer.parseInt(part.substring(0, dash).trim());
                    int to = Integer.parseInt(part.substring(dash + 1).trim());
                    // Bounds may be reversed: "12-10" adds 10, 11 and 12. A spaced "1 - 5" splits
                    // into three parts; the lone "-" fails to parse, so only 1 and 5 are added.
                    for (int i = Math.min(from, to); i <= Math.max(from, to); i++) {
                        values.add(i);
                    }
                } else {
                    values.add(Integer.parseInt(part.trim()));
                }
            } catch (NumberFormatException e) {
                // not a number: skipped
            }
        }
    }

    public int size() {
        return values.size();
    }

    public boolean contains(int value) {
        return values.contains(value);
    }

    public java.util.TreeSet<Integer> getValues() {
        return values;
    }

}
