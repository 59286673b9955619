/*
 * ObjectSnmpHandler for TopGate GET_OBJ requests, built around an SnmpTopGateGetObj. The switch
 * has no cases of its own, so every action name that parses reaches the default branch and throws
 * the nosnmphandler message. A name that does not parse is reported with the wronggetobjcmd
 * message. The GET and SET entry points reject all calls with the "GET_OBJ" label.
 */
package org.cyberix.ems.web.server.command.topgate.commander;

import java.util.Map;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.topgate.TopGateAction;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.snmp.ObjectSnmpHandler;

public class TopGateSnmpGetObjHandler implements ObjectSnmpHandler {

    private SnmpTopGateGetObj handler;

    public TopGateSnmpGetObjHandler(SnmpTopGateGetObj handler) {
        this.handler = handler;
    }

    @Override
    public Object handleSnmpGetObjRequest(FullNameObj type, String methodName,
            SnmpObj snmpObj, SnmpParams snmpPars, Map<String, PropItem> container)
            throws CyberixException {

        LogWriter.snmp.debug("Start");
        LogWriter.snmp.debug("type = ", type);
        LogWriter.snmp.debug("methodName = ", methodName);
        LogWriter.snmp.debug("snmpPars = ", snmpPars);
        LogWriter.snmp.debug("container = ", container);
        try {
        	// To support a GET_OBJ action, add a case that returns its object. Every path through
        	// this try must return or throw, since nothing follows the switch.
        	TopGateAction action = TopGateAction.valueOf(methodName);
            switch (action) {

            default: {
                throw new MsgException("system.server.snmphandler.error.nosnmphandler",
                        methodName);
            }
            }
        } catch (CyberixException ex) {
            // CyberixException reaches the caller unwrapped. This catch must stay above the generic
            // one, or such errors would become system errors.
            throw ex;
        } catch (IllegalArgumentException ei) {
            // Raised by valueOf for a name that is not a TopGateAction constant; the name is put
            // into the message.
            throw new CyberixException(ei,
                    Msg.getMessage("system.server.snmphandler.error.wronggetobjcmd",
                            methodName));
        } catch (Exception e) {
            // Unexpected failures, including NullPointerException from a null methodName, are
            // logged and wrapped as SystemErrorException labelled "get_obj".
            LogWriter.snmp.error("err", e);
            throw new SystemErrorException(e, Msg.getMessage("system.error.snmpgetobjsystem",
                    "get_obj", methodName), e.getMessage());
        }
    }

    @Override
    public Map<String, PropItem> handleSnmpGetRequest(FullNameObj type, String methodName,
            SnmpObj snmpObj, SnmpParams snmpPars, Map<String, PropItem> container) throws CyberixException {
        // Only GET_OBJ is served here; plain GET and SET requests are refused with the request
        // kind named.
        throw new MsgException("system.error.unknowncommand",methodName,  "GET_OBJ");
    }

    @Override
    public void handleSnmpSetRequest(FullNameObj type, String methodName,
            SnmpObj snmpObj, Map<String, PropItem> container, Command command)
            throws CyberixException {
        throw new MsgException("system.error.unknowncommand",methodName,  "GET_OBJ");
    }

}
