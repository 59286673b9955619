/*
 * Maps channel state numbers read from the device to enum constants. getByLtp8xNumber searches
 * values() in declaration order and falls back to unknown.
 */
package org.cyberix.ems.web.common.module.pon.gpon.ltp;

import java.io.Serializable;

/**
 * State of a PON channel as the LTP reports it; unknown for values it does not define.
 */
public enum PonChannelState implements Serializable {
    ok(0),
    disabled(1),
    failed(2),
    unknown(-1);

    private final int ltp8xNumber;

    PonChannelState(final int ltp8xNumber) {
        this.ltp8xNumber = ltp8xNumber;
    }

    public int getLtp8xNumber() {
        return ltp8xNumber;
    }

    /**
     * @return the state with this LTP-8X SNMP value, or unknown
     */
    public static PonChannelState getByLtp8xNumber(final int number) {
        // E.g. 2 gives failed and 7 gives unknown; -1 also gives unknown, because that is its own
        // number.
        for (PonChannelState state : values()) {
            if (state.ltp8xNumber == number) {
                return state;
            }
        }
        return unknown;
    }
}
