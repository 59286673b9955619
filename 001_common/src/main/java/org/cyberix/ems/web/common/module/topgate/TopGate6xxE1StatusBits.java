/*
 * Each flag holds a bit position from 0 to 7. parseMask turns the octet text into one unsigned
 * long. findFlags tests each constant's bit in that value. convertVariablesToString parses once to
 * decide whether the text is a mask at all, then joins the names that findFlags returns.
 * getValuesAsMap gives a fresh position-to-name map in declaration order.
 */
package org.cyberix.ems.web.common.module.topgate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Status flags of an E1 stream of a TopGate 6xx. The device sends them as a bit mask in hex
 * octets ("00:00:00:05"); bit 0 is the lowest bit of the last octet.
 */
public enum TopGate6xxE1StatusBits {
    LOS(0),
    AIS(1),
    LOF(2),
    LOMF(3),
    RAI(4),
    RMAI(5),
    CRC4_ERROR(6),
    SLIP(7);

    private final int bit;

    TopGate6xxE1StatusBits(int bit) {
        this.bit = bit;
    }

    public int getBit() {
        return bit;
    }

    /** Bit number to flag name. */
    public static Map<Integer, String> getValuesAsMap() {
        Map<Integer, String> result = new LinkedHashMap<>();
        for (TopGate6xxE1StatusBits v : values()) {
            result.put(v.bit, v.name());
        }
        return result;
    }

    /** The names of the flags set in a mask given as hex octets; text that is no mask gives none. */
    public static List<String> findFlags(String mask) {
        // This list is returned empty when parsing fails, so a bad mask gives no names and no
        // exception.
        List<String> result = new ArrayList<>();
        long value;
        try {
            value = parseMask(mask);
        } catch (NumberFormatException e) {
            return result;
        }
        for (TopGate6xxE1StatusBits v : values()) {
            // For "00:00:00:05" the value is 5, with bits 0 and 2 set, giving LOS and LOF. Bits
            // above 7 match no constant, so "00:00:01:00" (256) gives an empty list.
            if ((value & (1L << v.bit)) != 0) {
                result.add(v.name());
            }
        }
        return result;
    }

    /** The names of the set flags joined by the separator; text that is no mask is returned as it is. */
    public static String convertVariablesToString(String mask, String separator) {
        if (mask == null) {
            return null;
        }
        try {
            // This parse serves only to detect text that is no mask and return it unchanged. A
            // valid mask with no flags set, such as "00:00:00:00", gives "" and not the input.
            parseMask(mask);
        } catch (NumberFormatException e) {
            return mask;
        }
        return String.join(separator, findFlags(mask));
    }

    private static long parseMask(String mask) {
        if (mask == null) {
            throw new NumberFormatException("null");
        }
        // Colons and spaces are dropped, so "00:00:00:05" becomes "00000005". At most 16 hex
        // digits fit in 64 bits, so parseUnsignedLong never overflows. Text left empty, such as
        // ":", is rejected. Non-hex characters make parseUnsignedLong throw NumberFormatException.
        String hex = mask.replace(":", "").replace(" ", "");
        if (hex.isEmpty() || hex.length() > 16) {
            throw new NumberFormatException(mask);
        }
        return Long.parseUnsignedLong(hex, 16);
    }
}
