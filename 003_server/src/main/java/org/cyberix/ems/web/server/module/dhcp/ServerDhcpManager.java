/*
 * Minimal ObjectManager for DHCP servers: both methods return null, so no OID maps to an object
 * during discovery and no title properties are supplied.
 */
package org.cyberix.ems.web.server.module.dhcp;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.command.ObjectManager;
import org.snmp4j.smi.OID;

public class ServerDhcpManager implements ObjectManager {

    @Override
    public SnmpObj getObjectByDiscoveryOid(final OID oid) {
        return null;
    }

    @Override
    public Collection<PropItem> getTitleProps(final TreeObj obj, final Logger logger) {
        return null;
    }
}
