/*
 * Adapts the LTP-16N SNMP handler to the LTP-8N by overriding only the device tables: the PON port
 * count, the front and mrouter port lists, and the general OID set. All request logic is inherited
 * from SnmpLtp16n.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command;

import java.util.List;
import java.util.TreeMap;

import org.cyberix.ems.web.common.module.pon.gpon.ltp.ports.Ltp8NPorts;
import org.cyberix.ems.web.server.snmp.ltp16n.OidsLTP16n;
import org.snmp4j.smi.OID;

/**
 * Обработчик LTP-8N PON.
 */
public class SnmpLtp8n extends SnmpLtp16n 
{   
//<editor-fold defaultstate="collapsed" desc="Protected methods">
    @Override
    protected int getPonPortCount(String subtype) {
        // Fixed at 8, whatever subtype is passed.
        return 8;
    }
    
    @Override
    protected List<String> getFrontPortList() {
        return Ltp8NPorts.VLAN_FRONT_PORTS;
    }
    
    @Override
    protected List<String> getMrouterPortList() {
        return Ltp8NPorts.MROUTER_PORTS;
    }
    
    @Override
    protected TreeMap<String, OID> getGeneralOids(String subtype) {
        return OidsLTP16n.ltp8NGeneral;
    }
//</editor-fold>
      
}
