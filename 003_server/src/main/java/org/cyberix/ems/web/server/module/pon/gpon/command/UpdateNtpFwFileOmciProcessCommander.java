/*
 * Queues an asynchronous ONT firmware update for one OLT. It builds an UpdateOntFwAsyncProcess
 * from the user, the session id, the OntFunction and the OLT's slot protocol handler. The process
 * must pass checkSupport before it is handed to AsyncProcessManager. The device's SNMP parameters
 * are not checked here.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.command.system.commander.ontList.UpdateOntFwAsyncProcess;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

public class UpdateNtpFwFileOmciProcessCommander extends Commander {

    @Override
    public void handle(final Command command, final Response response, final Logger logger) throws CyberixException {
        logger.debug("Start");

        final OntFunction onuF = (OntFunction) command.getFunction();

        final int olt_id = onuF.getObjId();

        SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(olt_id);
        if (snmpObj == null) {
            throw new CyberixException(Msg.getMessage("system.server.error.none_device", olt_id));
        }

        // The slot-level protocol handler is used, not the device-level one used by the reset and
        // stop commanders.
        final SnmpGPonHandler ponHandler = (SnmpGPonHandler) ProtocolHandlerUtils.getSlotProtocolHandler(snmpObj);

        final UpdateOntFwAsyncProcess process = new UpdateOntFwAsyncProcess(command.getUser(), command.getSessionId(), onuF, ponHandler);
        // checkSupport runs before addProcess, so an exception from it reaches the caller and no
        // process is queued.
        process.checkSupport();
        // The process is added with the same second argument, 4, that the upload commanders in
        // this package use.
        AsyncProcessManager.getInstance().addProcess(process, 4);

        logger.debug("Finish");
    }
}
