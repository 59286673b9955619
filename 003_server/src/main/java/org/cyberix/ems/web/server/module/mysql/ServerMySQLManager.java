/*
 * Object manager for MySQL that provides neither discovery nor title properties: both methods
 * return null whatever their arguments, so callers must handle a null result.
 */
package org.cyberix.ems.web.server.module.mysql;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.command.ObjectManager;
import org.snmp4j.smi.OID;

/**
 * Implementation of {@link ObjectManager} for MySQL.
 * 
 */
public class ServerMySQLManager implements ObjectManager {

    @Override
    public SnmpObj getObjectByDiscoveryOid(OID sysOid) {
        return null;
    }

    @Override
    public Collection<PropItem> getTitleProps(TreeObj treeObj, Logger logger) {
        return null;
    }

}
