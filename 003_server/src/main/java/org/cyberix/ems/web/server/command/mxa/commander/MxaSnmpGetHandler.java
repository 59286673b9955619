/*
 * Serves MXA page reads by method name through the shared SnmpMxaHandler. "GET_GENERAL" reads the
 * general parameters named in the container, and GET_UNICAST_TABLE reads the whole unicast table,
 * using the subtype from the request type. Any other name throws the no-handler message, and the
 * SET and GET_OBJ entry points always throw unknowncommand tagged "GET", so this handler answers
 * GET requests only.
 */
package org.cyberix.ems.web.server.command.mxa.commander;

import java.util.Map;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.module.mxa.MxaAction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.snmp.ObjectSnmpHandler;

/**
 * SNMP GET requests of MXA pages: general parameters and the unicast table.
 */
public class MxaSnmpGetHandler implements ObjectSnmpHandler {
    private SnmpMxaHandler handler;

    public MxaSnmpGetHandler(SnmpMxaHandler handler) {
        this.handler = handler;
    }

    @Override
    public Map<String, ? extends PropItem> handleSnmpGetRequest(FullNameObj type, String methodName,
            SnmpObj snmpObj, SnmpParams snmpPars, Map<String, PropItem> container) throws CyberixException {
        LogWriter.snmp.debug("methodName = %s", methodName);
        // GET_GENERAL is matched as a plain string, while the table request is matched by its
        // MxaAction name.
        if ("GET_GENERAL".equals(methodName)) {
            return handler.getGeneral(snmpPars, container, type);
        }
        if (MxaAction.GET_UNICAST_TABLE.toString().equals(methodName)) {
            // The subtype comes from type here, not from snmpObj.
            return handler.getUnicastTable(snmpPars, type.getSubtype());
        }
        throw new MsgException("system.server.snmphandler.error.nosnmphandlerget", methodName);
    }

    @Override
    public void handleSnmpSetRequest(FullNameObj type, String methodName, SnmpObj snmpObj,
            Map<String, PropItem> container, Command command) throws CyberixException {
        throw new MsgException("system.error.unknowncommand", methodName, "GET");
    }

    @Override
    public Object handleSnmpGetObjRequest(FullNameObj type, String methodName, SnmpObj snmpObj,
            SnmpParams snmpPars, Map<String, PropItem> container) throws CyberixException {
        throw new MsgException("system.error.unknowncommand", methodName, "GET");
    }
}
