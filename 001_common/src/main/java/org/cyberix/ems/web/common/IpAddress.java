/*
 * Stores an IPv4 address as an unsigned 32-bit value in a long. Ordering, equality and hashing all
 * work on that number, and inc steps through a range in place.
 */
package org.cyberix.ems.web.common;

/**
 * An IPv4 address that can be stepped.
 */
public class IpAddress implements java.io.Serializable, Comparable<IpAddress> {
    private static final long serialVersionUID = 1L;

    private long value;

    /** Parses a dotted IPv4 address. */
    public IpAddress(String address) throws java.text.ParseException {
        long r = 0;
        String[] p = address == null ? new String[0] : address.trim().split("\\.");
        // Exactly four dot-separated parts are required; null counts as zero parts.
        if (p.length != 4) {
            throw new java.text.ParseException("Wrong IPv4 address: " + address, 0);
        }
        for (String s : p) {
            int b;
            try {
                b = Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
                throw new java.text.ParseException("Wrong IPv4 address: " + address, 0);
            }
            // Octets outside 0..255, and non-numeric or empty parts, all raise ParseException.
            if (b < 0 || b > 255) {
                throw new java.text.ParseException("Wrong IPv4 address: " + address, 0);
            }
            r = (r << 8) | b;
        }
        this.value = r;
    }

    /** Address of an IPv4 InetAddress (other addresses give 0.0.0.0). */
    public IpAddress(java.net.InetAddress address) {
        byte[] b = address == null ? null : address.getAddress();
        long r = 0;
        if (b != null && b.length == 4) {
            for (byte x : b) {
                // Masking with 0xFF turns Java's signed bytes back into 0..255 before shifting.
                r = (r << 8) | (x & 0xFF);
            }
        }
        this.value = r;
    }

    @Override
    public int compareTo(IpAddress o) {
        return Long.compare(value, o.value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IpAddress && ((IpAddress) o).value == value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }

    /** Steps to the next address. */
    public IpAddress inc() {
        value = (value + 1) & 0xFFFFFFFFL;
        return this;
    }

    public String getStringAddress() {
        return ((value >> 24) & 0xFF) + "." + ((value >> 16) & 0xFF) + "." + ((value >> 8) & 0xFF) + "." + (value & 0xFF);
    }

    @Override
    public String toString() {
        return getStringAddress();
    }

    public long getValue() {
        return value;
    }

}
