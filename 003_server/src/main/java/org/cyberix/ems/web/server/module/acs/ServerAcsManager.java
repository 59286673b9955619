/*
 * Implements ObjectManager for ACS without behavior: both methods return null, so no SNMP object
 * is resolved from a discovery OID and no title properties are supplied.
 */
package org.cyberix.ems.web.server.module.acs;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.command.ObjectManager;
import org.snmp4j.smi.OID;

/**
 * ServerAcsManager - менеджер объектов ACS.
 */
public class ServerAcsManager implements ObjectManager
{
    @Override
    public SnmpObj getObjectByDiscoveryOid(OID sysOid)
    {
        return null;
    }

    @Override
    public Collection<PropItem> getTitleProps(TreeObj treeObj, Logger logger)
    {
        return null;
    }
}
