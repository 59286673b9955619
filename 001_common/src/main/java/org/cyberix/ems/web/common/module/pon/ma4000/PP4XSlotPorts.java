/*
 * Maps the 16 chassis slots to the ifTable indexes of the PP4X ports that face them. It also turns
 * a 1-based selector into such an index and lists all indexes as text. Both helpers walk values()
 * in declaration order, so the table order matters.
 */
package org.cyberix.ems.web.common.module.pon.ma4000;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Ports of the PP4X towards the 16 chassis slots; the number is the ifTable index.
 */
public enum PP4XSlotPorts implements Serializable {
    SLOT_0(1),
    SLOT_1(2),
    SLOT_2(3),
    SLOT_3(4),
    SLOT_4(5),
    SLOT_5(6),
    SLOT_6(7),
    SLOT_7(8),
    SLOT_8(9),
    SLOT_9(10),
    SLOT_10(11),
    SLOT_11(12),
    SLOT_12(13),
    SLOT_13(14),
    SLOT_14(15),
    SLOT_15(16);

    private final int number;

    PP4XSlotPorts(final int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Maps a 1-based slot selector to the slot port's ifTable index; other values are returned as they are.
     */
    public static int getTableIndexBySelector(final int selector) {
        final PP4XSlotPorts[] ports = values();
        // Selector 1 picks values()[0], which is SLOT_0 with index 1, and selector 16 picks
        // SLOT_15 with index 16. With this table every index equals its selector, so out-of-range
        // values such as 0 or 17 also come back unchanged.
        if (selector >= 1 && selector <= ports.length) {
            return ports[selector - 1].number;
        }
        return selector;
    }

    /**
     * @return the ifTable indexes of all slot ports, as decimal strings
     */
    public static List<String> getTableIndexList() {
        final List<String> result = new ArrayList<>();
        for (PP4XSlotPorts port : values()) {
            // Declaration order gives the list "1" through "16", as decimal strings.
            result.add(Integer.toString(port.number));
        }
        return result;
    }
}
