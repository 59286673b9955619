/*
 * Recognises MXL2E devices during discovery by comparing a reported sysObjectID with one fixed
 * OID, and returns a new Mxl2EObj when they match. It supplies no title properties, since
 * getTitleProps returns null.
 */
package org.cyberix.ems.web.server.command.mxl2e;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.module.mxl2e.Mxl2EObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.command.ObjectManager;
import org.snmp4j.smi.OID;

/**
 * Менеджер объектов MXL2E.
 */
public class ServerMxl2eManager implements ObjectManager {
    
    /** sysObjectID устройства для обнаружения */
    private OID Oid;

    public ServerMxl2eManager() {
        Oid = new OID(".1.3.6.1.4.1.34300.1.5");
    }
    
    @Override
    public SnmpObj getObjectByDiscoveryOid(OID sysOID) {
        SnmpObj result = null;
        // Only exact equality matches; a different OID gives null. A null sysOID throws
        // NullPointerException, because equals is called on it.
        if (sysOID.equals(Oid)) {
            result = new Mxl2EObj();
        }
        return result;
    }

    @Override
    public Collection<PropItem> getTitleProps(TreeObj treeObj, Logger logger) {
        return null;
    }
    
}
