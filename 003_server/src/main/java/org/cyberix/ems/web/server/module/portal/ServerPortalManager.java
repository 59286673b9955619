/*
 * Supplies the object-manager hooks for the server portal without behaviour: discovery lookup by
 * system OID and title properties both return null, so callers must cope with no match and no
 * list.
 */
package org.cyberix.ems.web.server.module.portal;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.command.ObjectManager;
import org.snmp4j.smi.OID;

/**
 * Class for managing an abstract object for the server portal
 */
public class ServerPortalManager implements ObjectManager {

    @Override
    public SnmpObj getObjectByDiscoveryOid(OID sysOid) {
        return null;
    }

    @Override
    public Collection<PropItem> getTitleProps(TreeObj treeObj, Logger logger) {
        return null;
    }

    
}
