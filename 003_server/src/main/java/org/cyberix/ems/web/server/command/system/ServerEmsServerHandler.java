/*
 * Sets up the server-side handler of the EMS server object. It gets its own ServerSystemManager
 * and routes every EmsServerAction to one shared EmsMonitoringCommonHandler, so a constant added
 * to that enum is routed there with no change here.
 */
package org.cyberix.ems.web.server.command.system;

import org.cyberix.ems.web.common.action.EmsServerAction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.command.emsMonitoring.EmsMonitoringCommonHandler;
import org.cyberix.ems.web.server.snmp.ProtocolHandler;

/**
 * Server handler of the EMS server object ({@code EmsConst.EMS_SERVER_OBJECT_TYPE}): the state,
 * storage and network lists of the host that runs the server (read by EmsServerDiagnosticsMonitor
 * and the GUI).
 */
public class ServerEmsServerHandler extends ObjectHandler<ServerSystemManager, ProtocolHandler> {

    public ServerEmsServerHandler() throws CyberixException {
        super("ServerEmsServer");
        setObjectManager(new ServerSystemManager());
        // A single instance serves all actions. It has to tell them apart by the command's action,
        // and any state it keeps is shared across them.
        EmsMonitoringCommonHandler emsMonitoringCommonHandler = new EmsMonitoringCommonHandler();
        for (EmsServerAction action : EmsServerAction.values()) {
            putCommander(action, emsMonitoringCommonHandler);
        }
    }

    @Override
    public boolean isHandleAction(String action, SnmpObj snmpObj) {
        return false;
    }

    @Override
    public TreeObj createNewObject() throws CyberixException {
        // No object of this type is created through this handler; callers get null.
        return null;
    }
}
