/*
 * Static helpers used across the program: pattern checks of input text, formatting of MAC, CSV and
 * URL text, JVM diagnostics, calls into loaded modules, and small I/O and timing utilities. The
 * methods share only the compiled patterns and one SecureRandom. Pattern objects are immutable and
 * SecureRandom may be shared between threads, so no method needs locking.
 */
package org.cyberix.ems.web.common.tools;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.IWidthField;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.module.Module;

/**
 * Helpers shared by the server and the clients.
 */
public final class CommonTools {

    private static final Pattern IP_MASK = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    /**
     * Each separator is optional on its own, so colon-separated, unseparated and mixed forms of
     * six hex pairs all pass.
     */
    private static final Pattern MAC_MASK = Pattern.compile(
            "^([0-9A-Fa-f]{2}[:\\-.]?){5}[0-9A-Fa-f]{2}$");
    /** Numbers 0..7 and ranges of them, comma separated ("0-3,5"). */
    private static final Pattern RANGE_1BYTE = Pattern.compile("^[0-7](-[0-7])?(,[0-7](-[0-7])?)*$");
    /** Numbers 0..63 and ranges of them, comma separated. */
    private static final Pattern RANGE_8BYTE = Pattern.compile(
            "^([0-9]|[1-5][0-9]|6[0-3])(-([0-9]|[1-5][0-9]|6[0-3]))?(,([0-9]|[1-5][0-9]|6[0-3])(-([0-9]|[1-5][0-9]|6[0-3]))?)*$");
    /**
     * The single generator behind generateInt.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private CommonTools() {
    }

    /** True for an IPv4 address. */
    public static boolean checkIpMask(String ip) {
        // Surrounding blanks are trimmed before matching.
        return ip != null && IP_MASK.matcher(ip.trim()).matches();
    }

    /** True for a MAC address (with ':', '-', '.' or no separators). */
    public static boolean checkMacMask(String mac) {
        return mac != null && MAC_MASK.matcher(mac.trim()).matches();
    }

    /** Closes the socket, ignoring errors. */
    public static void closeSocket(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /** Compares texts, null first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int compareToWithNull(Object a, Object b) {
        // Nulls sort first: (null, "a") gives -1 and (null, null) gives 0.
        if (a == null) {
            return b == null ? 0 : -1;
        }
        if (b == null) {
            return 1;
        }
        // Natural order is used only when b is of a's class or a subclass; otherwise, as with 5
        // and "5", the toString texts are compared.
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }

    /** CSV header line of the columns. */
    public static String createCsvHeader(Collection<?> fields, char separator) {
        StringBuilder sb = new StringBuilder();
        if (fields != null) {
            for (Object f : fields) {
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                // Columns that implement IWidthField give their name; anything else gives its
                // string value.
                sb.append(f instanceof IWidthField ? ((IWidthField) f).getName() : String.valueOf(f));
            }
        }
        // The line always ends in a newline, so with no fields the result is just "\n".
        return sb.append('\n').toString();
    }

    /** Names of the columns. */
    public static String[] createCsvHeaderArray(Collection<?> fields) {
        // Gives the same names as createCsvHeader but without separators; null fields give an
        // empty array.
        String[] result = new String[fields == null ? 0 : fields.size()];
        int i = 0;
        if (fields != null) {
            for (Object f : fields) {
                result[i++] = f instanceof IWidthField ? ((IWidthField) f).getName() : String.valueOf(f);
            }
        }
        return result;
    }

    /** URL of the portal authorization page with the SSID and the NAS given as parameters. */
    public static String createPortalAuthURL(String baseUrl, String ssid, String nasId) {
        if (baseUrl == null) {
            return null;
        }
        // Parameters are appended with '&' when the base URL already has a query. Values are
        // URL-encoded as UTF-8, and a null value becomes the text "null".
        String sep = baseUrl.contains("?") ? "&" : "?";
        return baseUrl + sep + "ssid=" + java.net.URLEncoder.encode(String.valueOf(ssid), java.nio.charset.StandardCharsets.UTF_8)
                + "&nas=" + java.net.URLEncoder.encode(String.valueOf(nasId), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** MAC address (or its beginning) as kept in the DB: lower-case hex pairs joined by ':'. */
    public static String dbFormatMac(String mac) {
        // All non-hex characters are dropped, then a colon goes after every pair that has more
        // text behind it. So "00-1A-2B" becomes "00:1a:2b", a partial "001" becomes "00:1", and
        // null gives "".
        return mac == null ? "" : mac.replaceAll("[^0-9A-Fa-f]", "").toLowerCase().replaceAll("(..)(?=.)", "$1:");
    }

    /** Escapes the SQL LIKE wildcards ('%', '_') and the escape character. */
    public static String escapeWildcards(String s) {
        // The backslash is doubled first, because escaping it after the others would also double
        // the backslashes just added. For example, "5%_a" becomes "5\%\_a".
        return s == null ? null : s.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }

    /** Random number in [0, max). */
    public static int generateInt(int max) {
        // SecureRandom.nextInt rejects a bound of 0 or less, so such a max returns 0 instead.
        return max <= 0 ? 0 : RANDOM.nextInt(max);
    }

    /** The first line that contains the text, or null. */
    public static String getContaintedString(List<String> lines, String text) {
        if (lines != null && text != null) {
            for (String l : lines) {
                if (l != null && l.contains(text)) {
                    return l;
                }
            }
        }
        return null;
    }

    /** JVM memory, threads and uptime. */
    public static String getJInfo() {
        Runtime r = Runtime.getRuntime();
        // The stack part lists every thread, so this text grows with the thread count.
        return "JVM: " + System.getProperty("java.vm.name") + " " + System.getProperty("java.version") + "\n"
                + getMemInfo() + "\nThreads: " + Thread.activeCount() + "\nUptime: "
                + ManagementFactory.getRuntimeMXBean().getUptime() / 1000 + " s\nProcessors: " + r.availableProcessors()
                + "\n" + getJStackInfo(null);
    }

    /** Used/total/max memory in MB. */
    public static String getJMinInfo() {
        Runtime r = Runtime.getRuntime();
        // Integer division truncates each figure to whole megabytes.
        long mb = 1024 * 1024;
        return "used=" + (r.totalMemory() - r.freeMemory()) / mb + "MB, total=" + r.totalMemory() / mb + "MB, max="
                + r.maxMemory() / mb + "MB";
    }

    /** Memory of the JVM. */
    public static String getMemInfo() {
        return "Memory: " + getJMinInfo();
    }

    /** Stack traces of the threads whose name contains the filter (all when it is null). */
    public static String getJStackInfo(String nameFilter) {
        StringBuilder sb = new StringBuilder();
        // dumpAllThreads(false, false) leaves out locked monitors and synchronizers, so only
        // names, states and frames are written.
        for (ThreadInfo ti : ManagementFactory.getThreadMXBean().dumpAllThreads(false, false)) {
            if (nameFilter != null && !ti.getThreadName().contains(nameFilter)) {
                continue;
            }
            sb.append('"').append(ti.getThreadName()).append("\" ").append(ti.getThreadState()).append('\n');
            for (StackTraceElement e : ti.getStackTrace()) {
                sb.append("\tat ").append(e).append('\n');
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    /**
     * Runs an action of a loaded module ({@link Module#handleAction}); the parameters go as one
     * array (a single parameter as itself).
     */
    public static Object handleModuleActionWithException(String moduleName, String action, Object... params)
            throws CyberixException {
        Module module = CCons.MODULE_MANAGER.getModule(moduleName);
        if (module == null) {
            // An unknown module name raises a MessageException whose text comes from
            // Convert.moduleAccessError.
            throw new MessageException(Convert.moduleAccessError(moduleName));
        }
        // A single argument goes through unwrapped; any other count, including none, goes as the
        // Object array, and a null array reaches the action as null.
        Object param = params != null && params.length == 1 ? params[0] : params;
        return module.handleAction(action, param);
    }

    /**
     * Template file name for a subtype: "{subtype}" in the name is replaced by it (by "" when
     * there is no subtype).
     */
    public static String parseFileName(String fileName, String subtype) {
        if (fileName == null) {
            return null;
        }
        // Every occurrence is replaced: "fw_{subtype}.bin" with "A" gives "fw_A.bin", and with
        // null gives "fw_.bin".
        return fileName.replace("{subtype}", subtype == null ? "" : subtype);
    }

    /** Sleeps the seconds; an interrupt ends the pause and keeps the flag. */
    public static void pauseSec(int seconds) {
        try {
            // Multiplying as long keeps large second counts from overflowing int; a negative count
            // makes Thread.sleep throw IllegalArgumentException.
            Thread.sleep(seconds * 1000L);
        } catch (InterruptedException e) {
            // Restoring the interrupt flag lets the caller still see the interrupt, for example to
            // stop a loop.
            Thread.currentThread().interrupt();
        }
    }

    /** All lines of the reader. */
    public static String readBuffer(Reader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Closing the BufferedReader also closes the reader passed in. Every line gets '\n', so
        // "\r\n" endings become '\n' and a final line without an ending gains one.
        try (BufferedReader r = new BufferedReader(reader)) {
            String line;
            while ((line = r.readLine()) != null) {
                sb.append(line).append('\n');
            }
        }
        return sb.toString();
    }

    /** True for a list of bit numbers of one byte ("0-3,5"). */
    public static boolean regexp1byteRange(String s) {
        // Blanks are removed before matching, so "0 - 3, 5" is accepted.
        return s != null && RANGE_1BYTE.matcher(s.replace(" ", "")).matches();
    }

    /** True for a list of bit numbers of eight bytes ("0-31,40"). */
    public static boolean regexp8byteRange(String s) {
        // Each number may be 0 to 63, so "0-31,40" passes and "64" does not.
        return s != null && RANGE_8BYTE.matcher(s.replace(" ", "")).matches();
    }

    /** Serialized size of the object in bytes (0 when it cannot be serialized). */
    public static long sizeOfObject(Object o) {
        if (o == null) {
            return 0;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Closing the stream before the size is read flushes its buffered block data into the
            // byte array.
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(o);
            }
            return bytes.size();
        } catch (IOException e) {
            return 0;
        }
    }

    /** Serialized size of the object in bytes, as text. */
    public static String sizeOfObjectB(Object o) {
        // Text form of sizeOfObject, so "0" also stands for an object that cannot be serialized.
        return Long.toString(sizeOfObject(o));
    }
}
