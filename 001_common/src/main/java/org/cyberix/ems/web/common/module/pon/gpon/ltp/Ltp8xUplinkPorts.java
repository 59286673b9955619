/*
 * Fixes the interface name and ifTable index of the four front ports and translates between a GUI
 * selector, that index and the name. An input with no match is handed back as it is rather than
 * rejected.
 */
package org.cyberix.ems.web.common.module.pon.gpon.ltp;

/**
 * Uplink ports of the LTP-8X; their ifTable indexes follow the 8 PON ports and the CPU port. Selector n (1-based, as the GUI numbers the ports) is the n-th constant.
 */
public enum Ltp8xUplinkPorts {
    /**
     * Selector n reads the n-th constant, so the declaration order here decides the mapping.
     */
    FRONT_PORT_1("front-port 1", 10),
    FRONT_PORT_2("front-port 2", 11),
    FRONT_PORT_3("front-port 3", 12),
    FRONT_PORT_4("front-port 4", 13);

    private final String interfaceName;
    private final int snmpIndex;

    Ltp8xUplinkPorts(final String interfaceName, final int snmpIndex) {
        this.interfaceName = interfaceName;
        this.snmpIndex = snmpIndex;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public int getSnmpIndex() {
        return snmpIndex;
    }

    /**
     * Maps a 1-based port selector to the port's ifTable index; other values are returned as they are.
     */
    public static int getTableIndexBySelector(final int selector) {
        final Ltp8xUplinkPorts[] ports = values();
        // E.g. selector 1 gives 10 and selector 4 gives 13; 0, -1 or 5 is returned unchanged.
        if (selector >= 1 && selector <= ports.length) {
            return ports[selector - 1].snmpIndex;
        }
        return selector;
    }

    /**
     * @return the interface name of the port with this ifTable index, or the index itself as text
     */
    public static String getInterfaceNameBySnmpIndex(final int snmpIndex) {
        // E.g. 12 gives "front-port 3", while 3, a PON port index, gives the text "3".
        for (Ltp8xUplinkPorts port : values()) {
            if (port.snmpIndex == snmpIndex) {
                return port.interfaceName;
            }
        }
        return Integer.toString(snmpIndex);
    }
}
