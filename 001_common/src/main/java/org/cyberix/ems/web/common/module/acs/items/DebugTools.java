/*
 * Static-only helper that turns a collection into numbered lines of text.
 */
package org.cyberix.ems.web.common.module.acs.items;

import java.util.Collection;

/**
 * Helpers for debug output.
 */
public final class DebugTools {

    /**
     * Private so the class is never instantiated.
     */
    private DebugTools() {
    }

    /**
     * The items of a collection, one per line with its index; "null" for null.
     */
    public static String printList(Collection<?> list) {
        if (list == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("size=").append(list.size());
        int i = 0;
        for (Object item : list) {
            // Each item goes through append(Object), so a null item prints "null"; [a, b] gives
            // "size=2", "0: a" and "1: b" on separate lines, and an empty list gives just
            // "size=0".
            sb.append('\n').append(i++).append(": ").append(item);
        }
        return sb.toString();
    }
}
