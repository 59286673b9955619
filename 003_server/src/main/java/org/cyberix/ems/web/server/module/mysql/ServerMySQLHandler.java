/*
 * Builds the object handler for MySQL tree objects. The constructor installs a MySQL object
 * manager and a plain SnmpAbstract, then maps action names to commanders. Generic SNMP get, set
 * and object actions share one SswSnmpHandler that wraps that SnmpAbstract. Storage and network
 * queries go to one monitoring handler, and state and sensor queries go to the Linux server
 * commander. GET_MYSQL_RESULT runs the replication check. isHandleAction separately accepts three
 * system actions, and createNewObject supplies the object type that new MySQL nodes get.
 */
package org.cyberix.ems.web.server.module.mysql;

import org.cyberix.ems.web.common.action.EmsServerAction;
import org.cyberix.ems.web.common.action.SnmpAction;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.mysql.MySQLServerSnmpObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.command.SnmpAbstract;
import org.cyberix.ems.web.server.command.commander.SnmpGetCommander;
import org.cyberix.ems.web.server.command.commander.SnmpGetObjectCommander;
import org.cyberix.ems.web.server.command.commander.SnmpGetWithXmlCommander;
import org.cyberix.ems.web.server.command.commander.SnmpSetCommander;
import org.cyberix.ems.web.server.command.emsMonitoring.EmsMonitoringCommonHandler;
import org.cyberix.ems.web.server.command.ssw.SswSnmpHandler;
import org.cyberix.ems.web.server.module.linuxServerCommon.commander.LinuxServerCommonCommander;
import org.cyberix.ems.web.server.module.mysql.commander.GetMysqlReplicationCommander;

/**
 * {@link ObjectHandler} for MySQL.
 * 
 */
public class ServerMySQLHandler extends ObjectHandler<ServerMySQLManager, SnmpAbstract> {

    public ServerMySQLHandler() throws CyberixException {
        // The name passed to super identifies this handler.
        super("ServerMySQL");
        LogWriter.snmp.debug("Start");

        // The manager installed here returns null for both discovery and title properties.
        setObjectManager(new ServerMySQLManager());

        SnmpAbstract handler = new SnmpAbstract();
        setSnmpHandler(handler);
        // The same SnmpAbstract instance serves as this handler's SNMP handler and is wrapped for
        // all four SNMP commanders, so they share it.
        SswSnmpHandler snmpHandler = new SswSnmpHandler(handler);
        SnmpGetCommander snmpCmdr = new SnmpGetCommander(snmpHandler);
        putCommander(SnmpAction.SNMP_GET.toString(), snmpCmdr);
        SnmpGetWithXmlCommander snmpGetXmlCmdr = new SnmpGetWithXmlCommander(snmpHandler);
        putCommander(SnmpAction.SNMP_GET_WITH_XML.toString(), snmpGetXmlCmdr);
        SnmpSetCommander snmpSetCmdr = new SnmpSetCommander(snmpHandler);
        putCommander(SnmpAction.SNMP_SET.toString(), snmpSetCmdr);
        SnmpGetObjectCommander snmpGetObjCmdr = new SnmpGetObjectCommander(snmpHandler);
        putCommander(SnmpAction.SNMP_GET_OBJ.toString(), snmpGetObjCmdr);
        
        // One monitoring instance answers three action keys, so its state, if any, is shared
        // across them.
        EmsMonitoringCommonHandler emsMonitoringCommonHandler = new EmsMonitoringCommonHandler();
        putCommander("GET_STORAGE_LIST", emsMonitoringCommonHandler);
        putCommander(EmsServerAction.GET_NET_INFO.toString(), emsMonitoringCommonHandler);
        putCommander(EmsServerAction.GET_NET_LIST.toString(), emsMonitoringCommonHandler);
        // One commander instance covers the state list and all four sensor-category actions.
        LinuxServerCommonCommander linuxServerCommonCommander = new LinuxServerCommonCommander();

        putCommander("GET_STATE_LIST", linuxServerCommonCommander);
        putCommander("GET_TempSensors", linuxServerCommonCommander);
        putCommander("GET_FanSensors", linuxServerCommonCommander);
        putCommander("GET_VoltSensors", linuxServerCommonCommander);
        putCommander("GET_MiscSensors", linuxServerCommonCommander);
        // Each handler creates its own replication commander, but the label-initialization flag in
        // that class is static and shared.
        putCommander("GET_MYSQL_RESULT", new GetMysqlReplicationCommander());
        
        LogWriter.snmp.debug("Finish");
    }

    /**
     * Returns true only for GET_GENERAL, TEST_DEVICE_AVAILABLE and SYNC, and returns false when
     * either argument is null. For example, passing ("SYNC", obj) gives true, while
     * ("GET_NET_INFO", obj) gives false even though a commander is registered for it.
     */
    @Override
    public boolean isHandleAction(String actionName, SnmpObj snmpObj) {
        if (actionName != null && snmpObj != null) {
            if (actionName.equals("GET_GENERAL")) {
                return true;
            } else if (actionName.equals(SystemAction.TEST_DEVICE_AVAILABLE.toString())) {
                return true;
            } else if (actionName.equals(SystemAction.SYNC.toString())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    
    /**
     * Each call returns a new, separate MySQLServerSnmpObj.
     */
    @Override
    public TreeObj createNewObject() throws CyberixException {
        return new MySQLServerSnmpObj();
    }
    
}
