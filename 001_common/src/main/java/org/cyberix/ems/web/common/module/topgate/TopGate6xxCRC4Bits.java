/*
 * Each constant holds a bit position from 0 to 3. getValuesAsMap builds a new ordered map on every
 * call, in declaration order: 0 to CRC4_RECEIVE, 1 to CRC4_TRANSMIT, 2 to E_BIT and 3 to AUTO.
 */
package org.cyberix.ems.web.common.module.topgate;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * CRC4 settings of an E1 stream of a TopGate 6xx, as bits of a mask.
 */
public enum TopGate6xxCRC4Bits {
    CRC4_RECEIVE(0),
    CRC4_TRANSMIT(1),
    E_BIT(2),
    AUTO(3);

    private final int bit;

    TopGate6xxCRC4Bits(int bit) {
        this.bit = bit;
    }

    public int getBit() {
        return bit;
    }

    /** Bit number to setting name. */
    public static Map<Integer, String> getValuesAsMap() {
        Map<Integer, String> result = new LinkedHashMap<>();
        for (TopGate6xxCRC4Bits v : values()) {
            result.put(v.bit, v.name());
        }
        return result;
    }
}
