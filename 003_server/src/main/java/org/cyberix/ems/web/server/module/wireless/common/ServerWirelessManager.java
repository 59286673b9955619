/*
 * Minimal object manager for the wireless handlers: it never maps a discovery OID to an object and
 * supplies no title properties.
 */
package org.cyberix.ems.web.server.module.wireless.common;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.command.ObjectManager;
import org.snmp4j.smi.OID;

/**
 * Object manager of the wireless handlers: access points are registered by the init process, not
 * by discovery, and have no title properties.
 */
public class ServerWirelessManager implements ObjectManager {

    @Override
    public SnmpObj getObjectByDiscoveryOid(OID sysOID) {
        // Always null, so no wireless object is ever found from a discovered sysOID through this
        // manager.
        return null;
    }

    @Override
    public Collection<PropItem> getTitleProps(TreeObj selectedObject, Logger logger) {
        // A new, empty list on every call.
        return new ArrayList<>();
    }
}
