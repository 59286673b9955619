/*
 * Maps the four front ports of the device between GUI selectors, ifTable indexes and interface
 * names. The constants must stay in port order, because getTableIndexBySelector picks a port by
 * its position in values(). Both lookups pass unknown input through instead of failing.
 */
package org.cyberix.ems.web.common.module.pon.gepon.lte;

/**
 * Uplink ports of the LTE-2X; their ifTable indexes follow the 2 PON ports. Selector n (1-based, as the GUI numbers the ports) is the n-th constant.
 */
public enum Lte2XUplinkPorts {
    FRONT_PORT_1("front-port 1", 3),
    FRONT_PORT_2("front-port 2", 4),
    FRONT_PORT_3("front-port 3", 5),
    FRONT_PORT_4("front-port 4", 6);

    private final String interfaceName;
    private final int snmpIndex;

    Lte2XUplinkPorts(final String interfaceName, final int snmpIndex) {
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
        final Lte2XUplinkPorts[] ports = values();
        // For example, selector 2 gives ports[1], which is FRONT_PORT_2 with index 4; selector 0
        // or 5 fails this check and is returned unchanged.
        if (selector >= 1 && selector <= ports.length) {
            return ports[selector - 1].snmpIndex;
        }
        return selector;
    }

    /**
     * @return the interface name of the port with this ifTable index, or the index itself as text
     */
    public static String getInterfaceNameBySnmpIndex(final int snmpIndex) {
        // A linear scan over the four constants; an unknown index such as 1 comes back as the text
        // "1".
        for (Lte2XUplinkPorts port : values()) {
            if (port.snmpIndex == snmpIndex) {
                return port.interfaceName;
            }
        }
        return Integer.toString(snmpIndex);
    }
}
