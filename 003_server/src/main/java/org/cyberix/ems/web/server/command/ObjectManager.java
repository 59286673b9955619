package org.cyberix.ems.web.server.command;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.snmp4j.smi.OID;

/**
 * Each device family supplies one, through its ObjectHandler.
 */
public interface ObjectManager {

    /**
     * Get device info by discovery OID.
     *
     * @param sysOID Discovery OID
     * @return Information about the device, if the information is not found then the <code>null</code>.
     */
    public SnmpObj getObjectByDiscoveryOid(OID sysOID);

    public Collection<PropItem> getTitleProps(TreeObj selectedObject, Logger logger);
}
