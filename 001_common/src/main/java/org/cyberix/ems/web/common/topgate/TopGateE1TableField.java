/*
 * Lists the E1 configuration table columns, and getOidsFields returns all of them in declaration
 * order, so reordering the constants reorders the returned list.
 */
package org.cyberix.ems.web.common.topgate;

import java.util.Arrays;
import java.util.List;

/**
 * Columns of the TopGate E1 configuration table (names of the MIB columns).
 */
public enum TopGateE1TableField {
    e1aMode,
    e1aSetupPayload,
    e1aSetupJBuf,
    e1aSetupGap,
    e1ProtLevel,
    e1Vlan,
    e1VlanPri,
    e1ToS,
    e1DstChannel,
    e1DstIP,
    e1Framed,
    e1Description,
    e1TextStatus,
    e1Compression,
    e1CompressTime,
    e1GatewayBypass,
    e1OutFreq,
    e1LeftSlip,
    e1RightSlip,
    e1LeftSlipPkt,
    e1RightSlipPkt;

    /** Columns read for each E1 row. */
    public static List<TopGateE1TableField> getOidsFields() {
        // values() builds a fresh array on each call, and Arrays.asList wraps it in a fixed-size
        // list: add or remove throw UnsupportedOperationException, while set only changes that
        // caller's copy.
        return Arrays.asList(values());
    }
}
