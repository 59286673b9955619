/*
 * Lists the front ports in a fixed order: eight gigabit ports with table indexes 1 to 8, then four
 * ten-gigabit ports with 9 to 12. A selector, the 1-based position in declaration order, converts
 * to a table index through getTableIndexBySelector. The two list methods give the port names of
 * each speed, in the same order. Because the selector is the position, reordering or inserting
 * constants changes which index a selector maps to.
 */
package org.cyberix.ems.web.common.module.mes3000L;

import java.util.ArrayList;
import java.util.List;

/**
 * Front ports of a MES3000 switch running Linux: the name the GUI offers and the interface index
 * (table index) on the device. The selector is the position of the port in this list, from 1.
 */
public enum Mes3000linuxPorts {
    gi1("gigabitethernet 1/0/1", 1, false),
    gi2("gigabitethernet 1/0/2", 2, false),
    gi3("gigabitethernet 1/0/3", 3, false),
    gi4("gigabitethernet 1/0/4", 4, false),
    gi5("gigabitethernet 1/0/5", 5, false),
    gi6("gigabitethernet 1/0/6", 6, false),
    gi7("gigabitethernet 1/0/7", 7, false),
    gi8("gigabitethernet 1/0/8", 8, false),
    te1("tengigabitethernet 1/0/1", 9, true),
    te2("tengigabitethernet 1/0/2", 10, true),
    te3("tengigabitethernet 1/0/3", 11, true),
    te4("tengigabitethernet 1/0/4", 12, true);

    private final String portName;
    private final int tableIndex;
    /**
     * Decides which of the two name lists a port appears in.
     */
    private final boolean tenGigabit;

    Mes3000linuxPorts(String portName, int tableIndex, boolean tenGigabit) {
        this.portName = portName;
        this.tableIndex = tableIndex;
        this.tenGigabit = tenGigabit;
    }

    public String getPortName() {
        return portName;
    }

    public int getTableIndex() {
        return tableIndex;
    }

    /** The table index of the port at this position (from 1); an unknown position is returned as it is. */
    public static int getTableIndexBySelector(int selector) {
        Mes3000linuxPorts[] all = values();
        // Example: selector 9 is te1 and gives 9, since index equals position in this table. An
        // out-of-range selector such as 0 or 13 is returned unchanged rather than rejected.
        if (selector >= 1 && selector <= all.length) {
            return all[selector - 1].tableIndex;
        }
        return selector;
    }

    /** The names of the gigabit ports. */
    public static List<String> getTableIndexList() {
        return names(false);
    }

    /** The names of the 10G ports. */
    public static List<String> getTable10GIndexList() {
        return names(true);
    }

    /**
     * Builds a new list on each call, so callers may change it freely. Its order follows
     * declaration order.
     */
    private static List<String> names(boolean tenGigabit) {
        List<String> result = new ArrayList<>();
        for (Mes3000linuxPorts p : values()) {
            if (p.tenGigabit == tenGigabit) {
                result.add(p.portName);
            }
        }
        return result;
    }
}
