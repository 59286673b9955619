/*
 * Serves SNMP get requests for MXL2E objects by parsing the method name as an Mxl2eAction and
 * returning a property map. Probe requests go to the shared SnmpOMShandler instance, and general
 * requests go to the SnmpMxl2eGet passed to the constructor. Set requests and object-get requests
 * are always refused with a CyberixException that names the method.
 */
package org.cyberix.ems.web.server.command.mxl2e.commander;

import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.mxl2e.Mxl2eAction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.system.SnmpOMShandler;
import org.cyberix.ems.web.server.snmp.ObjectSnmpHandler;

/**
 * Обработчик SNMP-Get запроса для MXL2E.
 */
@Deprecated
public class Mxl2eSnmpGetHandler implements ObjectSnmpHandler {
    /**
     * Delegate used only for GET_GENERAL. It is set once in the constructor and is not checked for
     * null: a null delegate fails only when GET_GENERAL is requested, and that failure is wrapped
     * as a SystemErrorException.
     */
    private SnmpMxl2eGet handler;

    /**
     * Cоздает новый объект Mxl2eSnmpGetHandler
     */
    public Mxl2eSnmpGetHandler(SnmpMxl2eGet handler) {
        this.handler = handler;
    }

    /**
     * The container argument is replaced, not merged into. The map returned is exactly what
     * probeDevice or getGeneral produced, so entries already in the caller's container are not
     * carried over.
     */
    @Override
    public Map<String, PropItem> handleSnmpGetRequest(FullNameObj type, String methodName, SnmpObj snmpObj, SnmpParams snmpPars,
                                                      Map<String, PropItem> container) throws CyberixException {
        LogWriter.snmp.debug("Start");

        LogWriter.snmp.debug("type = " + type);
        LogWriter.snmp.debug("methodName = ", methodName);
        LogWriter.snmp.debug("snmpPars = ", snmpPars);
        LogWriter.snmp.debug("container = ", container);
        Logger log = LogWriter.snmp;
        try {
            // valueOf throws IllegalArgumentException for a name that is not an Mxl2eAction
            // constant, and the second catch turns it into the "wrong get name" message. For
            // example, "GET_FOO" takes that path. A null name throws NullPointerException instead
            // and ends in the generic catch.
            Mxl2eAction action = Mxl2eAction.valueOf(methodName);
            switch (action) {
                case GET_PROBE_DEVICE: {
                    container = SnmpOMShandler.getInstance().probeDevice(snmpPars);
                    break;
                }
                case GET_GENERAL: {
                    container = handler.getGeneral(snmpPars);
                    break;
                }
                default: {
                    // Reached by Mxl2eAction constants other than the two handled above.
                    throw new CyberixException(null, new Object[]{"MXL2E: ",
                            Msg.getMessage("system.server.snmphandler.error.nosnmphandlerget", new Object[]{methodName})});
                }
            }
        } catch (CyberixException ex) {
            // This catch must come before the generic one. Otherwise the exception from the
            // default branch, and any CyberixException thrown by the delegates, would be rewrapped
            // as a system error.
            throw ex;
        } catch (IllegalArgumentException ei) {
            throw new CyberixException(ei, new Object[]{"MXL2E: ",
                    Msg.getMessage("system.server.snmphandler.error.wrongsnmpgetname", new Object[]{methodName}), " :\n", ei.toString()});
        } catch (Exception e) {
            // Any other failure is logged with its stack trace, then wrapped with the method name
            // so the caller still receives a CyberixException subtype.
            log.error("err", e);
            throw new SystemErrorException(e, new Object[]{"MXL2E: Системная ошибка обработки SNMP (get) команды '", methodName, "' :\n", e});
        }

        LogWriter.snmp.debug("Finish");
        return container;
    }

    @Override
    public void handleSnmpSetRequest(FullNameObj type, String methodName, SnmpObj snmpObj, Map<String, PropItem> container,
                                     Command command) throws CyberixException {
        // Every set request fails here, and nothing is written to the device.
        throw new CyberixException(null, Msg.getMessage("system.error.unknowncommand", new Object[]{methodName, "GET"}));
    }

    @Override
    public Object handleSnmpGetObjRequest(FullNameObj type, String methodName, SnmpObj snmpObj, SnmpParams snmpPars,
                                          Map<String, PropItem> container) throws CyberixException {
        throw new CyberixException(null, Msg.getMessage("system.error.unknowncommand", new Object[]{methodName, "GET"}));
    }
}
