/*
 * Maps a device type's SNMP interface indexes to port names, kept in a TreeMap, so getPorts
 * iterates in ascending ifIndex order.
 */
package org.cyberix.ems.web.common.basket;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

import org.cyberix.ems.web.common.FullNameObj;

/**
 * Port layout of a device type (its "basket"): SNMP interface index to port name.
 */
public class Basket implements Serializable {
    private static final long serialVersionUID = 1L;

    private final FullNameObj type;
    private final TreeMap<Integer, String> ports = new TreeMap<>();

    public Basket(FullNameObj type) {
        this.type = type;
    }

    public FullNameObj getType() {
        return type;
    }

    public void addPort(int ifIndex, String name) {
        // A repeated ifIndex replaces the earlier name.
        ports.put(ifIndex, name);
    }

    /** Name of the port with this interface index, or null. */
    public String getPortName(int ifIndex) {
        return ports.get(ifIndex);
    }

    public Map<Integer, String> getPorts() {
        // Returns the live map, not a copy, so writes through it change the basket.
        return ports;
    }
}
