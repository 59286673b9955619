/*
 * A tree object for a DHCP server that is polled over SNMP.
 */
package org.cyberix.ems.web.common.module.dhcp;

import org.cyberix.ems.web.common.obj.SnmpObj;

/**
 * Tree object of a DHCP server polled over SNMP.
 */
public class DhcpSnmpObj extends SnmpObj {
    private static final long serialVersionUID = 1L;

    public DhcpSnmpObj() {
        // The type tag is set at construction, so every instance reports "DHCP".
        setType("DHCP");
    }
}
