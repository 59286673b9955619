/*
 * Implements ObjectManager for the server system module without any lookup: both the discovery-OID
 * lookup and the title-property query return null.
 */
package org.cyberix.ems.web.server.command.system;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.command.ObjectManager;
import org.snmp4j.smi.OID;

public class ServerSystemManager implements ObjectManager {
    @Override
    public SnmpObj getObjectByDiscoveryOid(OID sysOID) {
        return null;
    }

    @Override
    public Collection<PropItem> getTitleProps(TreeObj treeObj, Logger logger) {
        return null;
    }
}
