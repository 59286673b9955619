/*
 * Starts a reset of an ESR device to its factory configuration as a background job. It checks that
 * the command has a function, that the device exists in TreeContainer and that the device has SNMP
 * parameters. It then builds an EsrResetToFactoryConfigProcess from the user, session, function,
 * handler and parameters, stamps its start date and queues it with AsyncProcessManager. Nothing is
 * added to the response.
 */
package org.cyberix.ems.web.server.module.esr.command;

import java.util.Date;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.async.process.EsrResetToFactoryConfigProcess;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.esr.SnmpEsrHandler;

/**
 * Command handler for resetting ESR devices to factory defaults
 *
 */
public class EsrResetToFactoryDefaultsCommander extends Commander {

    /**
     * Handler given to the constructor and passed unchanged into each reset process.
     */
    SnmpEsrHandler handler;

    public EsrResetToFactoryDefaultsCommander(SnmpEsrHandler handler) {
        super();
        this.handler = handler;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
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

            try {
                if (!command.hasFunction()) {
                    throw new CyberixException(Msg.getMessage("ems.monitoring.error.function.null"));
                }
                EsrResetToFactoryConfigProcess process =
                    new EsrResetToFactoryConfigProcess(command.getUser(), command.getSessionId(), function, handler,
                        snmpPars);

                // The start date is set before queuing, so it records when the request was
                // accepted.
                process.getInfo().setStartDate(new Date());
                AsyncProcessManager.getInstance().addProcess(process, 4);
            } catch (CyberixException ex) {
                // A CyberixException is rethrown unchanged so that its message reaches the caller.
                throw ex;
            } catch (Exception e) {
                // Any other exception, such as a runtime error while building or queuing the
                // process, is logged and then wrapped in SystemErrorException.
                logger.error("ResetToFactoryDefaults error", e);
                throw new SystemErrorException(e, "System error: ", e.getMessage());
            }

        } else {
            throw new MsgException("ems.monitoring.error.function.null");
        }
    }
}
