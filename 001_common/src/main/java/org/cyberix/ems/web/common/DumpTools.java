/*
 * Static helpers that build debug text from objects and return it for the caller to log. The two
 * tree printers recurse through private helpers that share one StringBuilder and a depth counter,
 * indenting two spaces per level. Every method that takes an argument accepts null, giving "null"
 * or, for the tree printers, an empty string.
 */
package org.cyberix.ems.web.common;

import java.lang.reflect.Array;
import java.net.Socket;
import java.util.Collection;
import java.util.Map;

import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.user.ActionInfo;

/**
 * Text dumps of objects for debug logs.
 */
public final class DumpTools {

    /**
     * Private constructor: the class holds only static helpers.
     */
    private DumpTools() {
    }

    /** The action tree, one entry per line. */
    public static String printAction(ActionInfo action) {
        StringBuilder sb = new StringBuilder();
        printAction(action, 0, sb);
        return sb.toString();
    }

    /**
     * Depth-first: the node's line comes first, then each child at level + 1, so a root with one
     * child gives "T 1: root" then "  T 2: child". A null node adds nothing.
     */
    private static void printAction(ActionInfo a, int level, StringBuilder sb) {
        if (a == null) {
            return;
        }
        sb.append("  ".repeat(level)).append(a.getType()).append(' ').append(a.getId()).append(": ").append(a.getName())
                .append('\n');
        for (ActionInfo c : a.getChildren()) {
            printAction(c, level + 1, sb);
        }
    }

    /** Items of an array (of objects or primitives). */
    public static String printArray(Object array) {
        // Non-array values fall back to String.valueOf.
        if (array == null || !array.getClass().isArray()) {
            return String.valueOf(array);
        }
        StringBuilder sb = new StringBuilder("[");
        // Reflection reads primitive arrays too, boxing each item: new int[]{1, 2} gives "[1, 2]".
        // Nested arrays print as their default object text.
        for (int i = 0; i < Array.getLength(array); i++) {
            sb.append(i == 0 ? "" : ", ").append(Array.get(array, i));
        }
        return sb.append(']').toString();
    }

    public static String printIntArray(int[] array) {
        return printArray(array);
    }

    /** Items of a collection, one per line. */
    public static String printCollection(Collection<?> items) {
        if (items == null) {
            return "null";
        }
        // A header "size=N" comes first, then one tab-indented line per item; an empty collection
        // gives only the header.
        StringBuilder sb = new StringBuilder("size=").append(items.size()).append('\n');
        for (Object o : items) {
            sb.append('\t').append(o).append('\n');
        }
        return sb.toString();
    }

    /** Entries of a map, one per line. */
    public static String printMap(Map<?, ?> map) {
        if (map == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("size=").append(map.size()).append('\n');
        // Entries follow the map's own iteration order.
        map.forEach((k, v) -> sb.append('\t').append(k).append(" = ").append(v).append('\n'));
        return sb.toString();
    }

    /** Stack of the current thread. */
    public static String printCurrentStackTrace() {
        StringBuilder sb = new StringBuilder();
        // The innermost frame comes first, so the output starts with frames of this call itself.
        for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
            sb.append("\tat ").append(e).append('\n');
        }
        return sb.toString();
    }

    /** Class and text of an object. */
    public static String printObj(Object o) {
        // SnmpObj instances use toFullString instead of toString.
        return o == null ? "null" : o.getClass().getName() + ": " + (o instanceof SnmpObj ? ((SnmpObj) o).toFullString() : o);
    }

    /** Ends and state of a socket. */
    public static String printSocket(Socket s) {
        if (s == null) {
            return "null";
        }
        return "Socket[" + s.getLocalSocketAddress() + " -> " + s.getRemoteSocketAddress() + ", connected="
                + s.isConnected() + ", closed=" + s.isClosed() + "]";
    }

    /** A text with its control characters shown as codes. */
    public static String printString(String s) {
        if (s == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            // Chars below 32 become two-digit hex codes, so "a\r\n" prints as "a<0D><0A>"; all
            // others, non-ASCII included, are kept.
            if (c < 32) {
                sb.append(String.format("<%02X>", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** A tree object with all its fields. */
    public static StringBuilder printTreeObj(TreeObj o) {
        // Returns the builder so callers can keep appending.
        StringBuilder sb = new StringBuilder();
        if (o == null) {
            return sb.append("null");
        }
        sb.append(o instanceof SnmpObj ? ((SnmpObj) o).toFullString()
                : o.getClass().getSimpleName() + "[id=" + o.getId() + ", name=" + o.getName() + ", type=" + o.getFullType() + "]");
        return sb;
    }

    /** The tree, one object per line (id, name, type). */
    public static String printTreeSimple(TreeObj root) {
        StringBuilder sb = new StringBuilder();
        printTree(root, 0, sb);
        return sb.toString();
    }

    /**
     * Same walk as printAction, one "id name (fullType)" line per node, with children taken from
     * getChildrens.
     */
    private static void printTree(TreeObj o, int level, StringBuilder sb) {
        if (o == null) {
            return;
        }
        sb.append("  ".repeat(level)).append(o.getId()).append(' ').append(o.getName()).append(" (").append(o.getFullType())
                .append(")\n");
        for (TreeObj c : o.getChildrens()) {
            printTree(c, level + 1, sb);
        }
    }
}
