/*
 * Object manager for the Linux server type that supplies no data. Lookup by discovery system OID
 * and the title properties both return null.
 */
package org.cyberix.ems.web.server.module.linuxServerCommon.handler;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.command.ObjectManager;
import org.snmp4j.smi.OID;

public class ServerLinuxServerManager implements ObjectManager {
    
    @Override
    public SnmpObj getObjectByDiscoveryOid(OID sysOID) {
        return null;
    }

    @Override
    public Collection<PropItem> getTitleProps(TreeObj tree, Logger l) {
        return null;
    }   
}
