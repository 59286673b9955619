package org.cyberix.ems.web.server.command.ssw;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.module.ssw.SswObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.ObjectManager;
import org.snmp4j.smi.OID;

/**
 * Manager for an SSW device.<br>
 * The major responsibility is discovery of an SSW device by the device OID.
 */
public class ServerSswManager implements ObjectManager
{

    // OID to discover an SSW device
    private OID OidSsw = new OID("1.3.6.1.4.1.35265.2.10");

    /**
     * Constructor.
     */
    public ServerSswManager()
    {
        super();
    }


    /**
     * discover a device by the OID of the device type response.
     *
     * @param sysOID The device oid
     * @return SnmpObj
     */
    @Override
    public SnmpObj getObjectByDiscoveryOid(OID sysOID)
    {
        SswObj result = null;

        // Exact OID match only: a longer identifier under this prefix, such as ...2.10.1, is not
        // recognised. A null sysOID throws NullPointerException here.
        if(sysOID.equals(OidSsw))
        {
            LogWriter.snmp.debug("find SSW");
            result = new SswObj();
        }
        
        // null means the OID is not the SSW one.
        return result;
    }

    @Override
    public Collection<PropItem> getTitleProps(TreeObj treeObj, Logger logger) 
    {  
        // Supplies no title properties; callers receive null, not an empty collection.
        return null;
    }

}
