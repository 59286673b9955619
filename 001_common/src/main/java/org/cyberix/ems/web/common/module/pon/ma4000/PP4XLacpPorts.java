/*
 * Lists the eight LACP port-channels of the PP4X, each bound to its ifTable index 601 to 608 in
 * declaration order, and getNumber hands that index to callers.
 */
package org.cyberix.ems.web.common.module.pon.ma4000;

import java.io.Serializable;

/**
 * LACP port groups (port-channels) of the PP4X; the number is the ifTable index.
 */
public enum PP4XLacpPorts implements Serializable {
    PORT_CHANNEL_1(601),
    PORT_CHANNEL_2(602),
    PORT_CHANNEL_3(603),
    PORT_CHANNEL_4(604),
    PORT_CHANNEL_5(605),
    PORT_CHANNEL_6(606),
    PORT_CHANNEL_7(607),
    PORT_CHANNEL_8(608);

    /**
     * The ifTable index: PORT_CHANNEL_1 holds 601 and each later channel holds one more.
     */
    private final int number;

    PP4XLacpPorts(final int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}
