/*
 * Adapts SnmpTauGetObj to the ObjectSnmpHandler interface for GET_OBJ requests on TAU devices,
 * returning single values rather than containers. The firmware and MAC reads are chosen by method
 * name and logged through LogWriter.snmp with the HANDLERS session type. The GET and SET entry
 * points always throw unknowncommand with "GET_OBJ".
 */
package org.cyberix.ems.web.server.command.tau.commander;

import java.util.Map;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.snmp.ObjectSnmpHandler;

/**
 * SNMP GET_OBJ requests of TAU objects: firmware revision and MAC address.
 */
public class TauSnmpGetObjHandler implements ObjectSnmpHandler {
    private SnmpTauGetObj handler;

    public TauSnmpGetObjHandler(SnmpTauGetObj handler) {
        this.handler = handler;
    }

    @Override
    public Object handleSnmpGetObjRequest(FullNameObj type, String methodName, SnmpObj snmpObj,
            SnmpParams snmpPars, Map<String, PropItem> container) throws CyberixException {
        LogWriter.snmp.debug("methodName = %s", methodName);
        // Two names lead to the same firmware read, which takes the SNMP parameters from snmpObj
        // rather than from snmpPars.
        if ("GET_FIRMWARE_REVISION".equals(methodName) || "GET_FW_VERSION".equals(methodName)) {
            return handler.getFirmwareRevision(snmpObj, LogWriter.snmp, EmsSessionType.HANDLERS);
        }
        if ("GET_MAC_ADDRESS".equals(methodName)) {
            // The MAC read uses the snmpPars argument, not the object's own parameters.
            return handler.getMacAddr(snmpPars, LogWriter.snmp, EmsSessionType.HANDLERS);
        }
        // Any other name, including null, is an error; unlike the GET and SET handlers, no
        // exception is caught or wrapped here.
        throw new MsgException("system.server.snmphandler.error.nosnmphandlerget", methodName);
    }

    @Override
    public Map<String, ? extends PropItem> handleSnmpGetRequest(FullNameObj type, String methodName,
            SnmpObj snmpObj, SnmpParams snmpPars, Map<String, PropItem> container) throws CyberixException {
        throw new MsgException("system.error.unknowncommand", methodName, "GET_OBJ");
    }

    @Override
    public void handleSnmpSetRequest(FullNameObj type, String methodName, SnmpObj snmpObj,
            Map<String, PropItem> container, Command command) throws CyberixException {
        throw new MsgException("system.error.unknowncommand", methodName, "GET_OBJ");
    }
}
