/*
 * Serves SET requests of an FXS/SIP slot. RESTART_DEVICE goes to SnmpMsanFxsSipSlotSet as a reboot
 * of that one slot, and every other valid action name is passed unchanged to the MSAN handler
 * given at construction. Errors are normalized in one catch chain: CyberixException passes as is,
 * an IllegalArgumentException becomes wrongsnmpsetname, and anything else is logged and wrapped.
 * Both GET entry points refuse every request.
 */
package org.cyberix.ems.web.server.command.msan.commander;

import java.util.Map;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.msan.MsanAction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.snmp.ObjectSnmpHandler;

/**
 * Обработчик SNMP запросов для SET для MsanFxsSipSlot.
 */
public class MsanFxsSipSlotSnmpSetHandler implements ObjectSnmpHandler {
    /**
     * Обработчик команд для SET SNMP запросов.
     */
    private SnmpMsanFxsSipSlotSet handler;

    /**
     * Обработчик SET SNMP запросов MSAN, получает все остальные действия.
     */
    private ObjectSnmpHandler msanHandler;

    /**
     * Конструктор.
     *
     * @param handler обработчика набора SET SNMP запросов
     * @param msanHandler обработчик остальных SET SNMP запросов MSAN
     */
    public MsanFxsSipSlotSnmpSetHandler(SnmpMsanFxsSipSlotSet handler, ObjectSnmpHandler msanHandler) {
        this.handler = handler;
        this.msanHandler = msanHandler;
    }

    /**
     * RESTART_DEVICE is served here, as a single-slot reboot. Other actions go to the MSAN set
     * handler, and unknown names get wrongsnmpsetname.
     */
    @Override
    public void handleSnmpSetRequest(FullNameObj type, String methodName,
            SnmpObj snmpObj, Map<String, PropItem> container, Command command)
            throws CyberixException {
        // This runs before the try block, so a null snmpObj fails with a raw NullPointerException
        // rather than SystemErrorException.
        SnmpParams snmpPars = snmpObj.getSnmpParams();
        LogWriter.snmp.debug("Start");
        LogWriter.snmp.debug("type = ", type);
        LogWriter.snmp.debug("methodName = ", methodName);
        LogWriter.snmp.debug("snmpPars = ", snmpPars);
        LogWriter.snmp.debug("container = ", container);

        try {
            // Names that are not MsanAction constants throw IllegalArgumentException here and end
            // as wrongsnmpsetname.
            MsanAction action = MsanAction.valueOf(methodName);
            switch (action) {
            case RESTART_DEVICE:
                // The slot comes from the "Slot" entry of container and is range-checked inside
                // setRebootSlot.
                handler.setRebootSlot(snmpPars, container);
                break;

            default:
                // The delegate gets the original arguments. Its exceptions go through the same
                // catch chain, so an IllegalArgumentException thrown inside it is also reported as
                // a wrong action name.
                msanHandler.handleSnmpSetRequest(type, methodName, snmpObj, container, command);
            }

        } catch (CyberixException ex) {
            // Must precede the generic catch so CyberixException subtypes, including the wrong-slot
            // error, pass through unwrapped.
            throw ex;
        } catch (IllegalArgumentException ei) {
            // The message names the rejected method so the user sees which action was unknown.
            throw new CyberixException(ei, Msg.getMessage(
                    "system.server.snmphandler.error.wrongsnmpsetname",
                    methodName));
        } catch (Exception e) {
            // Only unexpected failures are logged. They are rethrown as SystemErrorException
            // carrying the original message.
            LogWriter.snmp.error("err", e);
            // The original exception stays as the cause, and its message is passed as an extra
            // argument.
            throw new SystemErrorException(e, Msg.getMessage(
                    "system.error.snmpgetobjsystem", "set", methodName),
                    e.getMessage());
        }
    }

    /**
     * This is a SET-only handler, so both GET entry points always throw.
     */
    @Override
    public Object handleSnmpGetObjRequest(FullNameObj type, String methodName,
            SnmpObj snmpObj, SnmpParams snmpPars,
            Map<String, PropItem> container) throws CyberixException {
        throw new MsgException("system.error.unknowncommand", methodName, "SET");
    }

    @Override
    public Map<String, PropItem> handleSnmpGetRequest(FullNameObj type,
            String methodName, SnmpObj snmpObj, SnmpParams snmpPars,
            Map<String, PropItem> container) throws CyberixException {
        throw new MsgException("system.error.unknowncommand", methodName, "SET");
    }

}
