/*
 * Serves GET requests of an FXS/SIP slot. Only GET_GENERAL is read, through
 * SnmpMsanGet.getTmgGeneral, which fills the given container in place and returns it. Any other
 * MsanAction gets nosnmphandlerget. A name outside the enum gets wrongsnmpgetname, and other
 * failures are logged and wrapped in SystemErrorException. SET and GET-object requests are
 * refused.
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
 * Обработчик SNMP запросов для GET для FxsSipSlot.
 */
public class MsanSnmpFxsSipSlotGetHandler implements ObjectSnmpHandler {
    /**
     * Обработчик команд для GET SNMP запросов.
     */
    private SnmpMsanGet handler;

    /**
     * Конструктор.
     *
     * @param handler обработчика набора GET SNMP запросов
     */
    public MsanSnmpFxsSipSlotGetHandler(SnmpMsanGet handler) {
        this.handler = handler;
    }

    /**
     * Only GET_GENERAL is served. Every other action name ends in an exception, so the return
     * below is reached only through that case.
     */
    @Override
    public Map<String, PropItem> handleSnmpGetRequest(FullNameObj type,
            String methodName, SnmpObj snmpObj, SnmpParams snmpPars,
            Map<String, PropItem> container) throws CyberixException {
        // Stays null at the return only if getTmgGeneral itself returns null.
        Map<String, PropItem> result = null;
        // Debug traces of the request; they run before any validation, so even rejected calls are
        // logged.
        LogWriter.snmp.debug("Start");
        LogWriter.snmp.debug("type = " + type);
        LogWriter.snmp.debug("methodName = ", methodName);
        LogWriter.snmp.debug("snmpPars = ", snmpPars);
        LogWriter.snmp.debug("container = ", container);

        try {
            // The name must match a MsanAction constant exactly. Otherwise
            // IllegalArgumentException maps to the wrongsnmpgetname message below.
            MsanAction action = MsanAction.valueOf(methodName);
            switch (action) {
            case GET_GENERAL:
                // getTmgGeneral reads with index 0, so only each item's own OID index is appended.
                // A null container or one without OIDs fails with nooidinfo.
                result = handler.getTmgGeneral(snmpPars, container);
                break;

            default:
                // A valid action that this handler does not serve gets nosnmphandlerget, which is
                // a different message from the wrong-name case below.
                throw new MsgException(
                        "system.server.snmphandler.error.nosnmphandlerget",
                        methodName);
            }

        } catch (CyberixException ex) {
            // Kept before the generic catch so CyberixException subtypes are not rewrapped as
            // SystemErrorException.
            throw ex;
        } catch (IllegalArgumentException ei) {
            throw new CyberixException(ei, Msg.getMessage(
                    "system.server.snmphandler.error.wrongsnmpgetname",
                    methodName));
        } catch (Exception e) {
            LogWriter.snmp.error("err", e);
            // The original exception stays as the cause, and its message is passed as an extra
            // argument.
            throw new SystemErrorException(e, Msg.getMessage(
                    "system.error.snmpgetobjsystem", "get", methodName),
                    e.getMessage());
        }

        // Reached only when GET_GENERAL completed without an exception.
        LogWriter.snmp.debug("Finish");
        return result;
    }

    /**
     * This is a GET-only handler, so SET and GET-object requests always throw.
     */
    @Override
    public void handleSnmpSetRequest(FullNameObj type, String methodName,
            SnmpObj snmpObj, Map<String, PropItem> container, Command command)
            throws CyberixException {
        throw new MsgException("system.error.unknowncommand", methodName, "GET");
    }

    @Override
    public Object handleSnmpGetObjRequest(FullNameObj type, String methodName,
            SnmpObj snmpObj, SnmpParams snmpPars,
            Map<String, PropItem> container) throws CyberixException {
        throw new MsgException("system.error.unknowncommand", methodName, "GET");
    }

}
