/*
 * Registers the "LinuxServer" object type with the command framework. SNMP work goes to the common
 * Linux server SNMP handler, and new tree nodes are created as LinuxServerObject. The constructor
 * binds five action names: the state list and the temperature, fan, voltage and miscellaneous
 * sensor lists.
 */
package org.cyberix.ems.web.server.module.linuxServerCommon.handler;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.linuxServerCommon.LinuxServerObject;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.module.linuxServerCommon.commander.LinuxServerCommonCommander;

public class ServerLinuxServerHandler extends ObjectHandler <ServerLinuxServerManager,
        SnmpLinuxServerCommonHandler> {


    public ServerLinuxServerHandler() throws CyberixException {
        super("LinuxServer", new SnmpLinuxServerCommonHandler());
        // A single commander instance is registered under all five action names below, so any
        // state it holds is shared between those actions.
        LinuxServerCommonCommander linuxServerCommonCommander = new LinuxServerCommonCommander();
        putCommander("GET_STATE_LIST", linuxServerCommonCommander);
        putCommander("GET_TempSensors", linuxServerCommonCommander);
        putCommander("GET_FanSensors", linuxServerCommonCommander);
        putCommander("GET_VoltSensors", linuxServerCommonCommander);
        putCommander("GET_MiscSensors", linuxServerCommonCommander);
    }

    @Override
    public boolean isHandleAction(String actionName, SnmpObj snmpObject) {
        // Returns false whatever the action name or SNMP object.
        return false;
    }

    @Override
    public TreeObj createNewObject() throws CyberixException {
        return new LinuxServerObject();
    }
}
