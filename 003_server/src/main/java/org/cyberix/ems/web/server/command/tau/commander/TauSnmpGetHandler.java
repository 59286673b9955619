/*
 * Adapts SnmpTauGet to the ObjectSnmpHandler interface for GET requests only. handleSnmpGetRequest
 * maps the method name to a dedicated read, or reads the container items by their OIDs for any
 * other name. A CyberixException from a read passes through unchanged, while any other exception
 * is logged and wrapped in a SystemErrorException. The SET and GET_OBJ entry points always throw
 * unknowncommand with "GET".
 */
package org.cyberix.ems.web.server.command.tau.commander;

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
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.snmp.ObjectSnmpHandler;

/**
 * SNMP GET requests of TAU pages. The method name selects the SnmpTauGet read; any other name
 * reads the container's items by their OIDs.
 */
public class TauSnmpGetHandler implements ObjectSnmpHandler {
    private SnmpTauGet handler;

    public TauSnmpGetHandler(SnmpTauGet handler) {
        this.handler = handler;
    }

    @Override
    public Map<String, ? extends PropItem> handleSnmpGetRequest(FullNameObj type, String methodName,
            SnmpObj snmpObj, SnmpParams snmpPars, Map<String, PropItem> container) throws CyberixException {
        LogWriter.snmp.debug("Start");
        LogWriter.snmp.debug("methodName = %s", methodName);
        // A null name is refused before the switch, because a switch on a null String would throw
        // NullPointerException.
        if (methodName == null) {
            throw new MsgException("system.server.snmphandler.error.nosnmphandlerget", methodName);
        }
        try {
            // Names are matched exactly, so a name in another letter case falls to the default
            // branch.
            switch (methodName) {
            case "GET_GENERAL":
                return handler.getGeneral(snmpPars, container);
            case "GET_PORTS_CONFIG_COMMON":
                return handler.getPortsConfigCommon(snmpPars, container);
            case "GET_SIP_CONFIG":
                return handler.getSipConfig(snmpPars, container);
            case "GET_PORTS_CONFIG_TABLE":
                return handler.getPortsConfigTable(snmpPars, container);
            case "GET_PORTS_MONITORING_TABLE":
                return handler.getPortsMonitoringTable(snmpPars, container);
            case "GET_SERIAL_GROUPS":
                return handler.getSerialGroupsTable(snmpPars, container);
            case "GET_SERIAL_GROUPS_NEXT":
                return handler.getSerialGroupsNextEmpty(snmpPars, container);
            case "GET_DIAL_PLANS":
                return handler.getDialPlanTable(snmpPars, container);
            case "GET_DIAL_PLANS_NEXT":
                return handler.getDialPlanNext(snmpPars, container);
            default:
                // Unknown names are read generically, each item by its own OID at index 0, and
                // need at least one item.
                if (container == null || container.isEmpty()) {
                    throw new MsgException("system.server.snmphandler.error.nosnmphandlerget", methodName);
                }
                handler.getScalarsParamsWithIndex(snmpPars, container, LogWriter.snmp, 0);
                return container;
            }
        } catch (CyberixException ex) {
            // Rethrown as it is, so message keys raised by the reads reach the caller unchanged;
            // only the catch below wraps.
            throw ex;
        } catch (Exception e) {
            LogWriter.snmp.error("err", e);
            // The wrapper's message names the operation "get" and the method, and the cause's
            // message is passed along as detail.
            throw new SystemErrorException(e, Msg.getMessage("system.error.snmpgetobjsystem", "get", methodName),
                    e.getMessage());
        }
    }

    @Override
    public void handleSnmpSetRequest(FullNameObj type, String methodName, SnmpObj snmpObj,
            Map<String, PropItem> container, Command command) throws CyberixException {
        // This handler answers GET only, so a SET sent to it is refused with the method name and
        // "GET".
        throw new MsgException("system.error.unknowncommand", methodName, "GET");
    }

    @Override
    public Object handleSnmpGetObjRequest(FullNameObj type, String methodName, SnmpObj snmpObj,
            SnmpParams snmpPars, Map<String, PropItem> container) throws CyberixException {
        throw new MsgException("system.error.unknowncommand", methodName, "GET");
    }
}
