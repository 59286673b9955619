/*
 * ObjectSnmpHandler for TopGate SET requests. handleSnmpSetRequest takes the SNMP parameters from
 * the device object and parses methodName as a TopGateAction. Only RESTART_DEVICE is handled: it
 * passes the parameters and object type to SnmpTopGateSet.resetDevice, and every other valid
 * action throws the nosnmphandlerset message. Errors are wrapped as in the GET handlers, with the
 * "set" label, and the GET and GET_OBJ entry points reject all calls with the "SET" label.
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

public class TopGateSnmpSetHandler implements ObjectSnmpHandler {

    private SnmpTopGateSet handler;

    public TopGateSnmpSetHandler(SnmpTopGateSet handler) {
        this.handler = handler;
    }

    @Override
    public void handleSnmpSetRequest(FullNameObj type, String methodName,
            SnmpObj snmpObj, Map<String, PropItem> container, Command command)
            throws CyberixException {

        // Read before the try, so a null snmpObj throws NullPointerException straight to the
        // caller instead of becoming a SystemErrorException.
        SnmpParams snmpPars = snmpObj.getSnmpParams();

        LogWriter.snmp.debug("Start");
        LogWriter.snmp.debug("type = ", type);
        LogWriter.snmp.debug("methodName = ", methodName);
        LogWriter.snmp.debug("snmpPars = ", snmpPars);
        LogWriter.snmp.debug("container = ", container);
        try {
        	// The name must match an enum constant exactly; otherwise valueOf throws
        	// IllegalArgumentException, handled below.
        	TopGateAction action = TopGateAction.valueOf(methodName);
            switch (action) {
            case RESTART_DEVICE: {
                // The object type goes to resetDevice along with the SNMP parameters, and nothing
                // is returned to the caller.
                handler.resetDevice(snmpPars, type);
                break;
            }
            default: {
                throw new MsgException("system.server.snmphandler.error.nosnmphandlerset",
                        methodName);
            }
            }
        } catch (CyberixException ex) {
            // CyberixException reaches the caller unwrapped. This catch must stay above the generic
            // one.
            throw ex;
        } catch (IllegalArgumentException ei) {
            // Reports a method name that is not a TopGateAction constant, with the name in the
            // message.
            throw new CyberixException(ei,
                    Msg.getMessage("system.server.snmphandler.error.wrongsnmpsetname",
                            methodName));
        } catch (Exception e) {
            // Other failures are logged with their stack trace and wrapped as SystemErrorException
            // labelled "set".
            LogWriter.snmp.error("err", e);
            throw new SystemErrorException(e, Msg.getMessage("system.error.snmpgetobjsystem",
                    "set", methodName), e.getMessage());
        }
    }

    @Override
    public Object handleSnmpGetObjRequest(FullNameObj type,
            String methodName, SnmpObj snmpObj, SnmpParams snmpPars,
            Map<String, PropItem> container) throws CyberixException {
        // This handler only performs SETs, so read requests are refused before any SNMP traffic.
        throw new MsgException("system.error.unknowncommand",methodName,  "SET");
    }

    @Override
    public Map<String, PropItem> handleSnmpGetRequest(FullNameObj type, String methodName,
            SnmpObj snmpObj, SnmpParams snmpPars, Map<String, PropItem> container) throws CyberixException {
        throw new MsgException("system.error.unknowncommand",methodName,  "SET");
    }

}
