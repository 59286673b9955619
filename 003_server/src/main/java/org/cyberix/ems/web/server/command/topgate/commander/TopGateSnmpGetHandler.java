/*
 * Adapts the ObjectSnmpHandler interface for plain TopGate GET requests. methodName is parsed as a
 * TopGateAction. GET_PROBE_DEVICE goes to the shared SnmpOMShandler singleton, and GET_GENERAL
 * goes to the wrapped SnmpTopGateGet together with the caller's container. The SET and GET_OBJ
 * entry points reject every call with an unknown-command message labelled "GET".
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
import org.cyberix.ems.web.server.command.system.SnmpOMShandler;
import org.cyberix.ems.web.server.snmp.ObjectSnmpHandler;

public class TopGateSnmpGetHandler implements ObjectSnmpHandler {

    private SnmpTopGateGet handler;

    public TopGateSnmpGetHandler(SnmpTopGateGet handler) {
        this.handler = handler;
    }

    @Override
    public Map<String, PropItem> handleSnmpGetRequest(FullNameObj type, String methodName,
            SnmpObj snmpObj, SnmpParams snmpPars, Map<String, PropItem> container) throws CyberixException {
        LogWriter.snmp.debug("Start");
        LogWriter.snmp.debug("type = " + type);
        LogWriter.snmp.debug("methodName = ", methodName);
        LogWriter.snmp.debug("snmpPars = ", snmpPars);
        LogWriter.snmp.debug("container = ", container);
        try {
            // An unknown name throws IllegalArgumentException, which becomes a CyberixException
            // below. A null name throws NullPointerException, which reaches the generic catch and
            // becomes a SystemErrorException.
            TopGateAction action = TopGateAction.valueOf(methodName);
            Map<String, PropItem> result;

            switch (action) {
            case GET_PROBE_DEVICE:
                // Probing ignores the container and uses only the SNMP parameters.
                result = SnmpOMShandler.getInstance().probeDevice(snmpPars);
                break;
            case GET_GENERAL:
                result = handler.getGeneral(snmpPars, container);
                break;
            // Any other valid TopGateAction has no GET handling here.
            default: {
                throw new MsgException("system.server.snmphandler.error.nosnmphandlerget",
                        methodName);
            }
            }

            LogWriter.snmp.debug("Finish");
            return result;
        } catch (CyberixException ex) {
            throw ex;
        } catch (IllegalArgumentException ei) {
            throw new CyberixException(ei,
                    Msg.getMessage("system.server.snmphandler.error.wrongsnmpgetname",
                            methodName), " :\n", ei.getMessage());
        } catch (Exception e) {
            // Any other failure is logged with its stack trace and rethrown as a
            // SystemErrorException labelled "get".
            LogWriter.snmp.error("err", e);
            throw new SystemErrorException(e, Msg.getMessage("system.error.snmpgetobjsystem",
                    "get", methodName), e.getMessage());
        }
    }

    @Override
    public void handleSnmpSetRequest(FullNameObj type, String methodName,
            SnmpObj snmpObj, Map<String, PropItem> container, Command command)
            throws CyberixException {
        // This handler serves only GET, so both other entry points throw at once without touching
        // the device.
        throw new MsgException("system.error.unknowncommand",methodName,  "GET");
    }

    @Override
    public Object handleSnmpGetObjRequest(FullNameObj type,
            String methodName, SnmpObj snmpObj, SnmpParams snmpPars,
            Map<String, PropItem> container) throws CyberixException {
        throw new MsgException("system.error.unknowncommand",methodName,  "GET");
    }

}
