/*
 * Handles ESR actions that write to the device: saving configuration to flash, setting VoIP port
 * interface data, and committing with confirmation. The two system autocommit action names are
 * first mapped onto SET_COMMIT_AND_CONFIRM_CONFIG. The device and its SNMP parameters are then
 * resolved from TreeContainer, and the handler or a new SnmpEsrVoIpMib is called for the chosen
 * action. Nothing is added to the response; success means returning without an exception.
 */
package org.cyberix.ems.web.server.module.esr.command;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.ContainerFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.module.esr.EsrAction;
import org.cyberix.ems.web.common.module.esr.cyberixVoipInfo.CyberixEsrVoipPortIndex;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.system.commander.SnmpEsrVoIpMib;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.esr.SnmpEsrHandler;

/**
 * Command handler for ESR devices
 *
 */
public class EsrFunctionSlotCommander extends Commander {

    /**
     * Handler given to the constructor, used for every commit and confirm call.
     */
    SnmpEsrHandler handler;

    public EsrFunctionSlotCommander(SnmpEsrHandler handler) {
        super();
        this.handler = handler;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        String actionName = command.getAction();
        // The commits that the trap filter and syslog commanders ask of the device's handler
        if (SystemAction.AUTOCOMMIT_ALL.name().equals(actionName) || SystemAction.AUTOCOMMIT_IF_NEEDED.name().equals(actionName)) {
            // Both autocommit variants become the same action, so AUTOCOMMIT_IF_NEEDED also
            // commits unconditionally here.
            actionName = EsrAction.SET_COMMIT_AND_CONFIRM_CONFIG.name();
        }
        if (actionName != null && !actionName.isEmpty()) {
            EsrAction action;
            try {
                // valueOf needs the exact constant name. An unknown name becomes a
                // CyberixException that carries the IllegalArgumentException as its cause.
                action = EsrAction.valueOf(actionName);
            } catch (IllegalArgumentException e) {
                throw new CyberixException(e, "Wrong action name '", actionName, "'");
            }
            if (command.hasFunction()) {
                // Получаем объект запрашиваемого параметра
                Function function = command.getFunction();
                Integer objId = function.getObjId();
                // Получение объекта
                SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
                if (snmpObj == null) {
                    throw new MsgException("system.server.error.none_device", objId);
                }
                SnmpParams snmpPars = snmpObj.getSnmpParams();
                if (snmpPars == null) {
                    throw new MsgException("ems.monitoring.error.device.snmpparams.null", snmpObj);
                }
                switch (action) {
                    case SAVE_TO_FLASH:
                        // Commit runs before confirm as two separate calls, so if commit throws,
                        // confirm is never reached.
                        handler.setCommitConfig(snmpPars);
                        handler.setConfirmConfig(snmpPars);
                        break;
                    case SET_UPLINK_ESR_VOIP_PORT:
                        ContainerFunction containerFunction = (ContainerFunction) function;
                        // With no object on the function, the port index defaults to FXS1. This
                        // action also requires the function to be a ContainerFunction, because of
                        // the cast above.
                        CyberixEsrVoipPortIndex index = function.getObject() != null ? (CyberixEsrVoipPortIndex) function
                            .getObject() : CyberixEsrVoipPortIndex.FXS1;
                        // 22004 is the FXO port number
                        if (index.getNumber() == 22004) {
                            new SnmpEsrVoIpMib().setInterfaceDataFxoPort(snmpPars, containerFunction.getContainer(), index.getNumber());
                        } else {
                            new SnmpEsrVoIpMib().setInterfaceDataFxsPort(snmpPars, containerFunction.getContainer(), index.getNumber());
                        }
                        break;
                    case SET_COMMIT_AND_CONFIRM_CONFIG:
                        handler.setCommitAndConfirmConfig(snmpPars);
                        break;
                    default:
                        // Any other EsrAction constant is accepted silently and does nothing.
                        break;
                }
            } else {
                throw new MsgException("ems.monitoring.error.function.null");
            }
        } else {
            // An empty action throws a plain CyberixException here, not the message key used by
            // EsrCommonCommander.
            throw new CyberixException("Action not set.");
        }
    }
}
