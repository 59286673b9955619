/*
 * Turns the text of a MAC address from an SNMP answer into upper-case, colon-separated form; it is
 * a static helper only, and the private constructor prevents instances.
 */
package org.cyberix.ems.web.server.snmp;

/**
 * MAC addresses read over SNMP.
 */
public final class SnmpMacAddress {

    private SnmpMacAddress() {
    }

    /**
     * Normalises a MAC as SNMP4J shows it ("0:1a:2b:..." or raw text) to "00:1A:2B:3C:4D:5E".
     */
    public static String correctSNMPMac(String mac) {
        if (mac == null) {
            return null;
        }
        // Six groups split on colon, dash, dot or space take this path. Each group of one or two
        // hex digits is zero-padded, so "0:1a:2b:3c:4d:5e" gives "00:1A:2B:3C:4D:5E"; any bad
        // group returns the input unchanged.
        String[] parts = mac.trim().split("[:\\-. ]");
        if (parts.length == 6) {
            StringBuilder sb = new StringBuilder(17);
            for (String p : parts) {
                if (p.isEmpty() || p.length() > 2 || !p.matches("[0-9a-fA-F]+")) {
                    return mac;
                }
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(p.length() == 1 ? "0" + p : p);
            }
            return sb.toString().toUpperCase();
        }
        // Otherwise every non-hex character is dropped, and exactly 12 digits are grouped in
        // pairs: "1a2b.3c4d.5e6f" gives "1A:2B:3C:4D:5E:6F". Any other digit count returns the
        // input as it was.
        String hex = mac.replaceAll("[^0-9a-fA-F]", "");
        if (hex.length() == 12) {
            StringBuilder sb = new StringBuilder(17);
            for (int i = 0; i < 12; i += 2) {
                if (i > 0) {
                    sb.append(':');
                }
                sb.append(hex, i, i + 2);
            }
            return sb.toString().toUpperCase();
        }
        return mac;
    }
}
