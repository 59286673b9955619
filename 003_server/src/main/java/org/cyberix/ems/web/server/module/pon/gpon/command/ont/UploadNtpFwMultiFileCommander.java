/*
 * Handles a multi-file firmware upload command. It checks that the target device exists and has
 * SNMP parameters, then queues a GponNtpFirmwareMultiUploadProcess with AsyncProcessManager.
 * handle does no upload work itself and writes nothing to the response; progress and results
 * belong to the queued process.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command.ont;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.gpon.ntp.schFile.MultiFileUploadFunction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

/**
 * Запускает процесс загрузки нескольких файлов ПО на устройство.
 *
 */
public class UploadNtpFwMultiFileCommander extends Commander {

    /**
     * Errors before queueing reach the caller as exceptions: CyberixException for a missing device
     * or missing SNMP parameters, and SystemErrorException for anything else.
     */
    @Override
    public void handle(final Command command, final Response response, final Logger l)
        throws CyberixException {
        l.debug("Start");
        try {
            MultiFileUploadFunction func = (MultiFileUploadFunction) command.getFunction();
            final int objId = func.getObjId();
            l.info("objId = {}", objId);

            SnmpObj snmpObject = TreeContainer.getInstance().getSnmpObjectById(objId);
            if (snmpObject == null) {
                // Unlike the counter-reset commander, no numeric error code is passed here.
                throw new CyberixException(Msg.getMessage("system.server.error.none_device", objId));
            }

            final SnmpParams sp = snmpObject.getSnmpParams();
            if (sp == null) {
                throw new CyberixException(null,
                                         "Object '", snmpObject, "' doesn't have SNMP parameters.");
            }

            // The cast fails with ClassCastException for a non-GPON handler, which ends up wrapped
            // as SystemErrorException.
            final SnmpGPonHandler handler = (SnmpGPonHandler)
                        ProtocolHandlerUtils.getSlotProtocolHandler(snmpObject);

            // The process receives the already resolved SnmpParams and handler along with the
            // function and the caller's user and session.
            GponNtpFirmwareMultiUploadProcess process =
                     new GponNtpFirmwareMultiUploadProcess(command.getUser(),
                                                           command.getSessionId(), func, sp, handler);
            AsyncProcessManager.getInstance().addProcess(process, 4);
        } catch (CyberixException ex) {
            throw ex;
        } catch (Exception ex) {
            l.error("error", ex);
            // Unexpected failures are logged and reported with the data-set error message rather
            // than the generic system one.
            throw new SystemErrorException(ex, Msg.getMessage("system.server.error.data.set"), " :\n", ex);
        }
        l.debug("Finish");
    }
}
