/*
 * Builds the command handler for DHCP server objects: the constructor wires a ServerDhcpManager, a
 * base SnmpAbstract and a table that maps action names to commanders. SNMP reads go through
 * SnmpGetCommander wrapped around an SswSnmpHandler. Storage and network queries go to
 * EmsMonitoringCommonHandler, sensor and state queries to LinuxServerCommonCommander, and two
 * DHCP-specific commanders serve the DHCP result and the failover state.
 */
package org.cyberix.ems.web.server.module.dhcp;

import org.cyberix.ems.web.common.action.EmsServerAction;
import org.cyberix.ems.web.common.action.SnmpAction;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.dhcp.DhcpSnmpObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.command.SnmpAbstract;
import org.cyberix.ems.web.server.command.commander.SnmpGetCommander;
import org.cyberix.ems.web.server.command.emsMonitoring.EmsMonitoringCommonHandler;
import org.cyberix.ems.web.server.command.ssw.SswSnmpHandler;
import org.cyberix.ems.web.server.module.linuxServerCommon.commander.LinuxServerCommonCommander;
import org.cyberix.ems.web.server.module.dhcp.commander.GetDhcpFailoverStateCommander;
import org.cyberix.ems.web.server.module.dhcp.commander.GetDhcpStateCommander;

public class ServerDhcpHandler extends ObjectHandler<ServerDhcpManager, SnmpAbstract> {

    public ServerDhcpHandler() throws CyberixException {
        super("ServerDhcp");
        setObjectManager(new ServerDhcpManager());
        // Create Snmp Handler with base snmp commands
        SnmpAbstract handler = new SnmpAbstract();
        setSnmpHandler(handler);

        //Add specific snmp commands
        SswSnmpHandler   sswSnmpHandler        = new SswSnmpHandler(handler);
        // One commander serves both SNMP_GET and SNMP_GET_WITH_XML, and it wraps the same
        // SnmpAbstract that is registered as this handler's SNMP handler.
        SnmpGetCommander snmpGetCommander      = new SnmpGetCommander(sswSnmpHandler);
        putCommander(SnmpAction.SNMP_GET           .toString(), snmpGetCommander);
        putCommander(SnmpAction.SNMP_GET_WITH_XML  .toString(), snmpGetCommander);

        //Add EmsServerhandler
        EmsMonitoringCommonHandler emsMonitoringCommonHandler = new EmsMonitoringCommonHandler();
        // Some keys are plain strings and others come from enum toString(); an action reaches its
        // commander only when its text matches the key exactly.
        putCommander("GET_STORAGE_LIST", emsMonitoringCommonHandler);
        putCommander(EmsServerAction.GET_NET_INFO      .toString(), emsMonitoringCommonHandler);
        putCommander(EmsServerAction.GET_NET_LIST      .toString(), emsMonitoringCommonHandler);

        //Add LinuxServerCommon
        LinuxServerCommonCommander linuxServerCommonCommander = new LinuxServerCommonCommander();
        // The five sensor and state actions share one LinuxServerCommonCommander instance.
        putCommander("GET_STATE_LIST", linuxServerCommonCommander);
        putCommander("GET_TempSensors", linuxServerCommonCommander);
        putCommander("GET_FanSensors", linuxServerCommonCommander);
        putCommander("GET_VoltSensors", linuxServerCommonCommander);
        putCommander("GET_MiscSensors", linuxServerCommonCommander);
        putCommander("GET_DHCP_RESULT", new GetDhcpStateCommander());
        putCommander("GET_DHCP_FAILOVER_STATE", new GetDhcpFailoverStateCommander());

        LogWriter.snmp.debug("Finish");
    }

    @Override
    public boolean isHandleAction(String action, SnmpObj snmpObj) {
        // A null action or null object is never handled.
        if (action == null || snmpObj == null) {
            return false;
        }
        // Only GET_GENERAL, TEST_DEVICE_AVAILABLE and SYNC return true; every other action,
        // including the ones registered through putCommander above, returns false here.
        if (action.equals("GET_GENERAL")) {
            return true;
        } else if (action.equals(SystemAction.TEST_DEVICE_AVAILABLE.toString())) {
            return true;
        } else if (action.equals(SystemAction.SYNC.toString())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public TreeObj createNewObject() throws CyberixException {
        // Each call creates a fresh DhcpSnmpObj, the tree object type this handler produces.
        return new DhcpSnmpObj();
    }

}
