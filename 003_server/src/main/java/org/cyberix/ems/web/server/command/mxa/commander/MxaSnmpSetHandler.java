/*
 * Dispatches SET requests on MXA devices by method name. Alarm sync and configuration upload go to
 * the shared SnmpOMShandler singleton, while save to flash and restart go to SnmpMxaHandler with
 * the device subtype. SNMP parameters are taken from the object, not from the request. Failures
 * other than CyberixException are logged and wrapped, so callers see a single exception family.
 * GET and GET_OBJ calls always throw unknowncommand tagged "SET".
 */
package org.cyberix.ems.web.server.command.mxa.commander;

import java.util.Map;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.mxa.MxaAction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.system.SnmpOMShandler;
import org.cyberix.ems.web.server.snmp.ObjectSnmpHandler;

/**
 * SNMP SET requests of MXA devices: alarm sync start, configuration upload, save and restart.
 */
public class MxaSnmpSetHandler implements ObjectSnmpHandler {
    private SnmpMxaHandler handler;

    public MxaSnmpSetHandler(SnmpMxaHandler handler) {
        this.handler = handler;
    }

    @Override
    public void handleSnmpSetRequest(FullNameObj type, String methodName, SnmpObj snmpObj,
            Map<String, PropItem> container, Command command) throws CyberixException {
        SnmpParams snmpPars = snmpObj.getSnmpParams();
        LogWriter.snmp.debug("methodName = %s", methodName);
        try {
            if (SystemAction.SYNC_ACTIVE_ALARMS.toString().equals(methodName)) {
                SnmpOMShandler.getInstance().setStartAlarmSending(snmpPars);
            } else if (SystemAction.SET_UPLOAD_CONFIG.toString().equals(methodName)) {
                SnmpOMShandler.getInstance().uploadConfig(snmpPars, container);
            } else if (MxaAction.SAVE_TO_FLASH.toString().equals(methodName)) {
                handler.saveToFlash(snmpPars, snmpObj.getSubtype());
            } else if ("RESTART_DEVICE".equals(methodName)) {
                handler.reboot(snmpPars, snmpObj.getSubtype());
            } else {
                throw new MsgException("system.server.snmphandler.error.nosnmphandlerset", methodName);
            }
        } catch (CyberixException ex) {
            // A CyberixException passes through unchanged and keeps its message.
            throw ex;
        } catch (Exception e) {
            // Any other exception is logged with its stack trace and rethrown as
            // SystemErrorException, naming the "set" operation and the method.
            LogWriter.snmp.error("err", e);
            throw new SystemErrorException(e, Msg.getMessage("system.error.snmpgetobjsystem", "set", methodName),
                    e.getMessage());
        }
    }

    @Override
    public Map<String, ? extends PropItem> handleSnmpGetRequest(FullNameObj type, String methodName,
            SnmpObj snmpObj, SnmpParams snmpPars, Map<String, PropItem> container) throws CyberixException {
        throw new MsgException("system.error.unknowncommand", methodName, "SET");
    }

    @Override
    public Object handleSnmpGetObjRequest(FullNameObj type, String methodName, SnmpObj snmpObj,
            SnmpParams snmpPars, Map<String, PropItem> container) throws CyberixException {
        throw new MsgException("system.error.unknowncommand", methodName, "SET");
    }
}
