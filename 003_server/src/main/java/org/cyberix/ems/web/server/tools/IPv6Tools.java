/*
 * Turns IPv6 text into its shortest display form, or into the 16 raw bytes that SNMP carries as an
 * octet string. Both methods accept only text with a colon that Java parses to an Inet6Address. On
 * anything else the display method returns its input unchanged, while the SNMP method throws.
 */
package org.cyberix.ems.web.server.tools;

import java.net.Inet6Address;
import java.net.InetAddress;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.snmp4j.smi.OctetString;

/**
 * IPv6 addresses in SNMP values.
 */
public final class IPv6Tools {

    private IPv6Tools() {
    }

    /**
     * Shortest form of an IPv6 address ("2001:db8::1"); text that is no IPv6 address is returned
     * as it is.
     */
    public static String ipv6OmitZeroes(String ipv6) {
        if (ipv6 == null || !ipv6.contains(":")) {
            return ipv6;
        }
        try {
            InetAddress a = InetAddress.getByName(ipv6);
            if (!(a instanceof Inet6Address)) {
                return ipv6;
            }
            // getHostAddress gives the uncompressed form with leading zeros dropped, so a zero
            // group is always the text "0". For example, "2001:0db8:0:0:0:0:0:1" comes back as
            // "2001:db8:0:0:0:0:0:1", split into eight groups.
            String full = a.getHostAddress();
            // Replace the longest run of zero groups by "::".
            String[] groups = full.split(":");
            int bestStart = -1;
            int bestLen = 0;
            for (int i = 0; i < groups.length; i++) {
                int j = i;
                while (j < groups.length && groups[j].equals("0")) {
                    j++;
                }
                // The strict comparison keeps the first of two equally long runs, and a lone zero
                // group is never replaced. In the example the run starts at index 2 with length 5,
                // giving "2001:db8::1".
                if (j - i > bestLen && j - i > 1) {
                    bestStart = i;
                    bestLen = j - i;
                }
            }
            if (bestStart < 0) {
                return full;
            }
            // A run at either end leaves one side empty, so "0:0:0:0:0:0:0:1" becomes "" + "::" +
            // "1" = "::1".
            String left = String.join(":", java.util.Arrays.copyOfRange(groups, 0, bestStart));
            String right = String.join(":", java.util.Arrays.copyOfRange(groups, bestStart + bestLen, groups.length));
            return left + "::" + right;
        } catch (Exception e) {
            return ipv6;
        }
    }

    /** The 16 bytes of an IPv6 address as an octet string. */
    public static OctetString createSnmpIPV6Address(String address) throws CyberixException {
        try {
            if (address == null || !address.contains(":")) {
                throw new CyberixException("Not an IPv6 address: " + address);
            }
            InetAddress a = InetAddress.getByName(address);
            if (!(a instanceof Inet6Address)) {
                throw new CyberixException("Not an IPv6 address: " + address);
            }
            return new OctetString(a.getAddress());
        } catch (CyberixException e) {
            // Rethrown as it is, so the "Not an IPv6 address" message is not wrapped by the
            // generic handler below.
            throw e;
        } catch (Exception e) {
            throw new CyberixException(e, "Wrong IPv6 address: " + address);
        }
    }
}
