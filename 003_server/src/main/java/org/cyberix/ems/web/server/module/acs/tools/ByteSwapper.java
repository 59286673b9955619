/*
 * Reverses the byte order of 16-, 32- and 64-bit integers by delegating to the JDK reverseBytes
 * methods.
 */
package org.cyberix.ems.web.server.module.acs.tools;

/**
 * Converts numbers between big-endian and little-endian byte order.
 */
public final class ByteSwapper {

    private ByteSwapper() {
    }

    public static short swap(short value) {
        // For example, the short 0x1234 becomes 0x3412.
        return Short.reverseBytes(value);
    }

    public static int swap(int value) {
        return Integer.reverseBytes(value);
    }

    public static long swap(long value) {
        return Long.reverseBytes(value);
    }
}
