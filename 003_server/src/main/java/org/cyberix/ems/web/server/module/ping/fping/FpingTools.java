/*
 * Static helpers that read fping's summary lines: the target address before the first colon, the
 * average round trip time, and a loopback check.
 */
package org.cyberix.ems.web.server.module.ping.fping;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the summary lines that {@code fping -q -c1} prints, for example
 * {@code 10.0.0.1 : xmt/rcv/%loss = 1/1/0%, min/avg/max = 0.32/0.32/0.32}.
 */
public final class FpingTools {

    /**
     * Group 1 captures the middle value, the average; for "min/avg/max = 0.32/0.41/0.50" it is
     * 0.41.
     */
    private static final Pattern AVG = Pattern.compile("min/avg/max\\s*=\\s*[0-9.]+/([0-9.]+)/[0-9.]+");

    private FpingTools() {
    }

    /**
     * @param line a line of fping output
     * @return the target address at the start of the line, or null
     */
    public static String getAddress(String line) {
        if (line == null) {
            return null;
        }
        int idx = line.indexOf(':');
        // A line with no colon, or one that starts with a colon, has no address.
        if (idx <= 0) {
            return null;
        }
        String address = line.substring(0, idx).trim();
        return address.isEmpty() ? null : address;
    }

    /**
     * @param line a line of fping output
     * @return the average round trip time in ms, or -1 when the target did not answer
     */
    public static Double getAvgTime(String line) {
        // Null and lines without min/avg/max, such as a target that did not answer, all give -1.
        if (line == null) {
            return -1d;
        }
        Matcher m = AVG.matcher(line);
        if (m.find()) {
            try {
                return Double.valueOf(m.group(1));
            } catch (NumberFormatException e) {
                return -1d;
            }
        }
        return -1d;
    }

    /**
     * @param address an IPv4 address
     * @return true for a loopback address (127.x.x.x)
     */
    public static boolean isLocalhost(String address) {
        // Also true for the name "localhost", in any case.
        return address != null && (address.startsWith("127.") || "localhost".equalsIgnoreCase(address));
    }
}
