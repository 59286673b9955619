/*
 * Maps each of the four MXA-24 uplinks between its position in the list, its row in the device
 * uplink table and its shown name. The rows are not contiguous, so a position cannot be used
 * directly as a row.
 */
package org.cyberix.ems.web.common.module.mxa;

/**
 * Uplink ports of an MXA-24: the shown name and the row of the uplink table on the device. The
 * selector is the position of the port in this list, from 1.
 */
public enum Mxa24UplinkPorts {
    uplink1("Uplink 1", 1),
    uplink2("Uplink 2", 2),
    uplink3("Uplink 3", 3),
    /**
     * Rows 4 and 5 are skipped, so the fourth uplink sits in row 6.
     */
    uplink4("Uplink 4", 6);

    private final String portName;
    private final int tableIndex;

    Mxa24UplinkPorts(String portName, int tableIndex) {
        this.portName = portName;
        this.tableIndex = tableIndex;
    }

    public String getPortName() {
        return portName;
    }

    public int getTableIndex() {
        return tableIndex;
    }

    /** The table row of the uplink at this position (from 1); an unknown position is returned as it is. */
    public static int getTableIndexBySelector(int selector) {
        Mxa24UplinkPorts[] all = values();
        // Example: selector 4 reads all[3], which is uplink4, and returns row 6. Selector 0 or 5
        // is out of range and comes back unchanged.
        if (selector >= 1 && selector <= all.length) {
            return all[selector - 1].tableIndex;
        }
        return selector;
    }

    /** The name of the uplink in this table row, or the row number when unknown. */
    public static String getNameByTableIndex(int tableIndex) {
        for (Mxa24UplinkPorts p : values()) {
            if (p.tableIndex == tableIndex) {
                return p.portName;
            }
        }
        // A row with no uplink, such as 4, gives its own number as text, "4".
        return String.valueOf(tableIndex);
    }
}
