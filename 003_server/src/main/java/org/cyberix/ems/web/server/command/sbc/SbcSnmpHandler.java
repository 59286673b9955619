/*
 * Connects the generic SNMP commanders to SBC operations by turning each method name into an
 * SbcAction. Get and set requests go either to the SnmpSbc passed in or to the shared
 * SnmpOMShandler instance. Each entry point logs its inputs at debug level, then sorts failures
 * into three groups. A bad method name gets its own message key, and other unexpected exceptions
 * are logged and wrapped as SystemErrorException.
 */
package org.cyberix.ems.web.server.command.sbc;

import java.util.Map;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.sbc.SbcAction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.snmp.OmsConfigOperation;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.system.SnmpOMShandler;
import org.cyberix.ems.web.server.snmp.ObjectSnmpHandler;

/**
 * <code>SbcSnmpHandler</code> - обработчик SNMP запросов для SBC.
 */
@Deprecated
public class SbcSnmpHandler implements ObjectSnmpHandler {

    /**
     * Set once in the constructor; ServerSbcHandler passes the same SnmpSbc it registers as its
     * own SNMP handler.
     */
    private final SnmpSbc handler;

    /**
     * конструктор
     * <p/>
     *
     * @param handler обработчик SNMP для SBC
     */
    public SbcSnmpHandler(SnmpSbc handler) {
        this.handler = handler;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Map<String, ? extends PropItem> handleSnmpGetRequest(FullNameObj type, String methodName, SnmpObj snmpObj,
        SnmpParams snmpPars, Map<String, PropItem> container) throws CyberixException {

        LogWriter.snmp.debug("Start");
        // The lambda form defers building each message text until the logger evaluates it.
        LogWriter.snmp.debug(() -> "type = " + type);
        LogWriter.snmp.debug(() -> "methodName = " + methodName);
        LogWriter.snmp.debug(() -> "snmpPars = " + snmpPars);
        LogWriter.snmp.debug(() -> "container = " + container);

        Map<String, PropItem> result;
        try {

            // An IllegalArgumentException from here means methodName is not an SbcAction name. A
            // null methodName instead throws NullPointerException, which ends in the generic
            // branch as a SystemErrorException.
            SbcAction action = SbcAction.valueOf(methodName);
            switch (action) {
                
                case GET_GENERAL:
                    result = handler.getGeneral(snmpPars, container);
                    break;
                    
                case GET_MONITORING:
                    result = handler.getMonitoring(snmpPars, container);
                    break;                    
                
                case GET_PROBE_DEVICE:                    
                    // Probing goes through the shared OMS handler and uses only the SNMP
                    // parameters; the container is not passed.
                    result = SnmpOMShandler.getInstance().probeDevice(snmpPars);
                    break;

                default:
                    throw new MsgException("system.server.snmphandler.error.nosnmphandlerget", methodName);
            }
        } catch (CyberixException ex) {
            // Passes CyberixException through unchanged so the generic Exception branch below does
            // not wrap it a second time.
            throw ex;
        } catch (IllegalArgumentException ei) {
            // This also catches IllegalArgumentException thrown inside the handler calls, which is
            // then reported as a wrong method name.
            throw new CyberixException(ei, Msg.getMessage("system.server.snmphandler.error.wrongsnmpgetname", methodName));
        } catch (Exception e) {
            LogWriter.snmp.error("err", e);
            throw new SystemErrorException(e, Msg.getMessage("system.error.snmpgetobjsystem", "get", methodName), e.getMessage());
        }

        LogWriter.snmp.debug("Finish");
        return result;
    }

    @Override
    public Object handleSnmpGetObjRequest(FullNameObj type, String methodName, SnmpObj snmpObj, SnmpParams snmpPars,
        Map<String, PropItem> container) throws CyberixException {
        LogWriter.snmp.debug("Start");
        LogWriter.snmp.debug(() -> "type = " + type);
        LogWriter.snmp.debug(() -> "methodName = " + methodName);
        LogWriter.snmp.debug(() -> "snmpPars = " + snmpPars);
        // Guard needed because getClass() on a null container would throw before any request
        // handling.
        if (null != container) {
            LogWriter.snmp.debug(() -> "container class name= " + container.getClass().getName());
            LogWriter.snmp.debug(() -> "container = " + container);
        }

        try {
            SbcAction action = SbcAction.valueOf(methodName);
            switch (action) {

                default:
                    throw new MsgException("system.server.snmphandler.error.nosnmphandler", methodName);
            }
        } catch (IllegalArgumentException ei) {
            throw new CyberixException(ei, Msg.getMessage("system.error.snmpgetobj", "get_obj", methodName), ei.toString());
        } catch (Exception e) {
            LogWriter.snmp.error("err", e);
            throw new SystemErrorException(e, Msg.getMessage("system.error.snmpgetobjsystem", "get_obj", methodName), e.getMessage());
        }
    }

    @Override
    public void handleSnmpSetRequest(FullNameObj type, String methodName, SnmpObj snmpObj, Map<String, PropItem> container, Command command)
        throws CyberixException {

        // SNMP parameters are taken from the device object here, because set requests receive the
        // object rather than separate parameters.
        SnmpParams snmpPars = snmpObj.getSnmpParams();

        LogWriter.snmp.debug("Start");
        LogWriter.snmp.debug(() -> "type = " + type);
        LogWriter.snmp.debug(() -> "methodName = " + methodName);
        LogWriter.snmp.debug(() -> "snmpPars = " + snmpPars);
        LogWriter.snmp.debug(() -> "container = " + container);

        try {

            SbcAction action = SbcAction.valueOf(methodName);

            switch (action) {                
                case UPDATE_MAIN_FW:
                    // Firmware update, restart and save-to-flash go to SnmpSbc; the configuration
                    // and alarm actions go to the shared OMS handler.
                    handler.setUpdateMainFw(snmpPars, container);
                    break;
                case SET_UPLOAD_CONFIG:
                    SnmpOMShandler.getInstance().uploadConfig(snmpPars, container);
                    break;
                case SET_DOWNLOAD_CONFIG:
                    // The four configuration actions share processConfig and differ only in the
                    // OmsConfigOperation passed.
                    SnmpOMShandler.getInstance().processConfig(snmpPars, container, OmsConfigOperation.download);
                    break;
                case SET_APPLY_CONFIG:
                    SnmpOMShandler.getInstance().processConfig(snmpPars, container, OmsConfigOperation.apply);
                    break;
                case SET_CONFIRM_CONFIG:
                    SnmpOMShandler.getInstance().processConfig(snmpPars, container, OmsConfigOperation.confirm);
                    break;
                case SET_TEST_OMS_TRAP:
                    SnmpOMShandler.getInstance().processConfig(snmpPars, container, OmsConfigOperation.test);
                    break;                    
                    
                case RESTART_DEVICE:
                    handler.setRestart(snmpPars);
                    break;                    
                    
                case SAVE_TO_FLASH:
                    // Unlike the other set actions, save-to-flash receives the whole device
                    // object, not just its SNMP parameters.
                    handler.setSaveToFlash(snmpObj);
                    break;
                    
                case SYNC_ACTIVE_ALARMS:
                    SnmpOMShandler.getInstance().setStartAlarmSending(snmpPars);                    
                    break;                    
                    
                default:
                    throw new MsgException("system.server.snmphandler.error.nosnmphandlerset", methodName);
            }
        } catch (CyberixException ex) {
            throw ex;
        } catch (IllegalArgumentException ei) {
            throw new CyberixException(ei, Msg.getMessage("system.server.snmphandler.error.wrongsnmpsetname", methodName));
        } catch (Exception e) {
            LogWriter.snmp.error("err", e);
            throw new SystemErrorException(e, Msg.getMessage("system.error.snmpgetobjsystem", "set", methodName), e.getMessage());
        }
    }
}
