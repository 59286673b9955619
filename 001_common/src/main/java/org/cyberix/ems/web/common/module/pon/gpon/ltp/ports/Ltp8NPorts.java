/*
 * Holds two fixed lists of port names as constants. The lists come from List.of, so they are
 * unmodifiable, and any add or remove throws UnsupportedOperationException.
 */
package org.cyberix.ems.web.common.module.pon.gpon.ltp.ports;

import java.util.List;

/**
 * Interface names of the LTP-8N ports that VLAN and IGMP settings refer to.
 */
public final class Ltp8NPorts {

    /** Front (uplink) ports that can be VLAN members. */
    public static final List<String> VLAN_FRONT_PORTS = List.of(
            "front-port 1", "front-port 2", "front-port 3", "front-port 4");

    /** Ports that can be multicast router ports. */
    public static final List<String> MROUTER_PORTS = List.of(
            "front-port 1", "front-port 2", "front-port 3", "front-port 4");


    /**
     * Private so that the class, which only holds constants, is never instantiated.
     */
    private Ltp8NPorts() {
    }

}
