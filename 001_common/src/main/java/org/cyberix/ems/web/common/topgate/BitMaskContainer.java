/*
 * Holds a numeric bit mask read from a device together with names for its bit numbers. It answers
 * which named bits are set, ascending by bit number. size is stored only and plays no part in the
 * bit tests.
 */
package org.cyberix.ems.web.common.topgate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bit mask read from a device with the names of its bits: {@code size} octets, the map gives
 * the name of each bit number (0 is the lowest bit).
 */
public class BitMaskContainer implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int size;
    private final TreeMap<Integer, String> bitNames;
    private final long value;

    public BitMaskContainer(int size, Map<Integer, String> bitNames, long value) {
        this.size = size;
        // The caller's map is copied into a TreeMap, so later changes to it are not seen and names
        // stay sorted by bit.
        this.bitNames = bitNames != null ? new TreeMap<>(bitNames) : new TreeMap<>();
        this.value = value;
    }

    public int getSize() {
        return size;
    }

    public long getValue() {
        return value;
    }

    public boolean isSet(int bit) {
        // Bits outside 0..63 are reported as not set instead of shifting out of range.
        return bit >= 0 && bit < 64 && (value & (1L << bit)) != 0;
    }

    /** Names of the bits that are set. */
    public List<String> getSetNames() {
        List<String> result = new ArrayList<>();
        for (Map.Entry<Integer, String> e : bitNames.entrySet()) {
            // For value 5 with names {0:"a",1:"b",2:"c"} this gives [a, c]. Names for unset bits
            // and set bits without a name are left out.
            if (isSet(e.getKey())) {
                result.add(e.getValue());
            }
        }
        return result;
    }

    public Map<Integer, String> getBitNames() {
        // This is the internal map itself, so changes made by callers alter later getSetNames
        // results.
        return bitNames;
    }

    @Override
    public String toString() {
        return String.join(", ", getSetNames());
    }
}
