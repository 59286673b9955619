/*
 * Holds static wireless helpers and cannot be instantiated; its one helper normalizes MAC address
 * text.
 */
package org.cyberix.ems.web.common.module.wireless.common;

/**
 * Helpers of the wireless modules.
 */
public final class WpUtils {

    private WpUtils() {
    }

    /**
     * Formats a MAC address as upper-case hex pairs joined by ':' ("A8:F9:4B:00:11:22"), whatever
     * separators ('-', ':', '.', none) the input uses. A value without 12 hex digits is returned
     * trimmed and upper-cased; null stays null.
     */
    public static String wpFormatMac(String mac) {
        if (mac == null) {
            return null;
        }
        // Dropping every non-hex character first makes the separator irrelevant:
        // "a8-f9-4b-00-11-22" and "a8f9.4b00.1122" both become "A8F94B001122".
        String hex = mac.replaceAll("[^0-9A-Fa-f]", "").toUpperCase();
        if (hex.length() != 12) {
            return mac.trim().toUpperCase();
        }
        StringBuilder sb = new StringBuilder(17);
        // Six pairs, with a colon before each pair but the first, give the 17-character result.
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(hex, i, i + 2);
        }
        return sb.toString();
    }
}
