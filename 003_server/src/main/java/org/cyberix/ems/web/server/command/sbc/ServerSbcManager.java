package org.cyberix.ems.web.server.command.sbc;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.module.sbc.SbcObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.ObjectManager;
import org.snmp4j.smi.OID;

/**
 * <code>ServerSbcManager</code> - предназначен для определения типа устройства SBC.
 * <ol>
 * <li> по SNMP OID типа устройства.</li>
 * </ol>
 */
public class ServerSbcManager implements ObjectManager {

    /**
     * Type OIDs are compared by exact equality, so a longer or shorter sysObjectID does not match.
     */
    private final OID oidSbc1000 = new OID("1.3.6.1.4.1.35265.1.29.111");

    private final OID oidSbc2000 = new OID("1.3.6.1.4.1.35265.1.29.112");
    
    private final OID oidSbc3000 = new OID("1.3.6.1.4.1.35265.1.29.113");
    
    private final OID oidSbc3000revB = new OID("1.3.6.1.4.1.35265.1.29.114");
    

    /**
     * метод создает объект и определяет тип устройства по OID.
     * <p/>
     *
     * @param sysOID SNMP OID типа устройства
     *
     * @return SnmpObj с типом SBC иначе null
     */
    @Override
    public SnmpObj getObjectByDiscoveryOid(OID sysOID) {

        SbcObj result = null;

        if (oidSbc1000.equals(sysOID)) {
            LogWriter.snmp.debug("find SBC 1000");
            result = new SbcObj();
            result.setSubtype("1000");
        } else if (oidSbc2000.equals(sysOID)) {
            LogWriter.snmp.debug("find SBC 2000");
            result = new SbcObj();
            result.setSubtype("2000");            
        } else if (oidSbc3000.equals(sysOID)||oidSbc3000revB.equals(sysOID)) {
            LogWriter.snmp.debug("find SBC 3000");
            result = new SbcObj();
            result.setSubtype("3000");                        
        }                        
        // Returns null for an unknown or null OID, so the device is not recognized as SBC.
        return result;
    }

    @Override
    public Collection<PropItem> getTitleProps(TreeObj treeObj, Logger logger) {
        return null;
    }
}
