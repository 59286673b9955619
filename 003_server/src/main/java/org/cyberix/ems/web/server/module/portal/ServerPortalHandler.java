/*
 * Builds the command handler for "ServerPortal" objects by wiring a manager, an SNMP handler and a
 * table of commanders keyed by action name. The constructor shares one SnmpAbstract instance
 * between this handler's own SNMP slot and the SswSnmpHandler behind the get commander, so both go
 * through the same object. isHandleAction accepts only three fixed action names, and
 * createNewObject supplies PortalSnmpObj instances for new objects.
 */
package org.cyberix.ems.web.server.module.portal;

import org.cyberix.ems.web.common.action.EmsServerAction;
import org.cyberix.ems.web.common.action.SnmpAction;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.portal.PortalSnmpObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.command.SnmpAbstract;
import org.cyberix.ems.web.server.command.commander.SnmpGetCommander;
import org.cyberix.ems.web.server.command.emsMonitoring.EmsMonitoringCommonHandler;
import org.cyberix.ems.web.server.command.ssw.SswSnmpHandler;
import org.cyberix.ems.web.server.module.linuxServerCommon.commander.LinuxServerCommonCommander;

/**
 * Class for processing commands to the server portal
 */
public class ServerPortalHandler extends ObjectHandler<ServerPortalManager, SnmpAbstract> {
    /**
     * Constructor
     * @throws CyberixException
     */
    public ServerPortalHandler() throws CyberixException {
        super("ServerPortal");
        setObjectManager(new ServerPortalManager());
        SnmpAbstract handler = new SnmpAbstract();
        setSnmpHandler(handler);
        SswSnmpHandler snmpHandler = new SswSnmpHandler(handler);
        SnmpGetCommander snmpGetCommander = new SnmpGetCommander(snmpHandler);
        // One commander instance serves both the plain and the XML variant of the SNMP get action.
        putCommander(SnmpAction.SNMP_GET.toString(), snmpGetCommander);
		putCommander(SnmpAction.SNMP_GET_WITH_XML.toString(), snmpGetCommander);
        // A single monitoring handler answers the storage and network actions; keys mix enum names
        // and string literals, so a literal key must match the action name exactly.
        EmsMonitoringCommonHandler emsMonitoringCommonHandler = new EmsMonitoringCommonHandler();
        putCommander("GET_STORAGE_LIST", emsMonitoringCommonHandler);
        putCommander(EmsServerAction.GET_NET_INFO.toString(), emsMonitoringCommonHandler);
        putCommander(EmsServerAction.GET_NET_LIST.toString(), emsMonitoringCommonHandler);
        // All state and sensor list actions share one commander, keyed by case-sensitive literals
        // such as "GET_TempSensors".
        LinuxServerCommonCommander linuxServerCommonCommander = new LinuxServerCommonCommander();
        putCommander("GET_STATE_LIST", linuxServerCommonCommander);
        putCommander("GET_TempSensors", linuxServerCommonCommander);
        putCommander("GET_FanSensors", linuxServerCommonCommander);
        putCommander("GET_VoltSensors", linuxServerCommonCommander);
        putCommander("GET_MiscSensors", linuxServerCommonCommander);
        LogWriter.snmp.debug("Finish");
    }

   

    @Override
    public boolean isHandleAction(String actionName, SnmpObj snmpObj) {
        // A null action name or object gives false rather than an exception.
        if (actionName == null || snmpObj == null) {
            return false;
        } else if (actionName.equals("GET_GENERAL")) {
            return true;
        } else if (actionName.equals(SystemAction.TEST_DEVICE_AVAILABLE.toString())) {
            return true;
        } else if (actionName.equals(SystemAction.SYNC.toString())) {
            return true;
        }
        // Any other name gives false, including every commander key registered in the constructor.
        return false;
    }

    @Override
    public TreeObj createNewObject() throws CyberixException {
        return new PortalSnmpObj();
    }
}
