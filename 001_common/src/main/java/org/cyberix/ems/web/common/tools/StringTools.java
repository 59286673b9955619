package org.cyberix.ems.web.common.tools;

import java.util.Objects;

/**
 * Text helpers.
 */
public final class StringTools {

    private StringTools() {
    }

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Equal texts, null equal to null. */
    public static boolean equalsWONull(String a, String b) {
        return Objects.equals(a, b);
    }

    /** The text padded with blanks at the end to the width. */
    public static String addSpaceLast(String s, int width) {
        StringBuilder sb = new StringBuilder(s == null ? "" : s);
        while (sb.length() < width) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /** The text padded with the symbol at the start to the width. */
    public static String addSymbolFirst(String s, int width, char symbol) {
        StringBuilder sb = new StringBuilder(s == null ? "" : s);
        while (sb.length() < width) {
            sb.insert(0, symbol);
        }
        return sb.toString();
    }

    /** Escapes single quotes (and backslashes) for a quoted MySQL text; not for shell text, where a backslash does not escape. */
    public static String ecraneSquotes(String s) {
        return s == null ? null : s.replace("\\", "\\\\").replace("'", "\\'");
    }
}
