package org.cyberix.ems.web.server.command.ma4000;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.module.pon_common.PonObjectManager;
import org.snmp4j.smi.OID;

/**
 * Сканер для опроса коммутаторов PP4X. Наследуется от сканера ONU для того,
 * чтобы использовать общие для всех устройств PON свойства.
 * 
 */
@SuppressWarnings("unchecked")
public class ServerPP4XManager extends PonObjectManager
{

    /**
     * Discovery matches only this exact sysObjectID. A longer OID under it is not equal and does
     * not match.
     */
    private OID Oid = new OID("1.3.6.1.4.1.35265.1.13"); /*MA-4000*/

    @Override
    public SnmpObj getObjectByDiscoveryOid(OID sysOID)
    {
        // Stays null for any other sysOID.
        MA4000Obj result = null;
        if (sysOID.equals(Oid))
        {
            result = new MA4000Obj();
        }
        return result;
    }

    @Override
    public Collection<PropItem> getTitleProps(TreeObj treeObj, Logger logger)
    {
        // Returns null, not an empty collection, so callers must handle null.
        return null;
    }

}
