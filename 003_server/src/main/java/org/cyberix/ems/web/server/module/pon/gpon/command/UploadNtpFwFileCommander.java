/*
 * Starts a firmware file upload to one OLT as an asynchronous process. A FileTransportFunction
 * taken from the command names the target object. After the device and its SNMP parameters are
 * checked, a GponNtpFirmwareUploadProcess is built from the user, the session id, that function,
 * the slot handler, the SNMP parameters and the flag true. The process is then added to
 * AsyncProcessManager. Validation failures propagate as CyberixException; anything else is logged
 * and wrapped in SystemErrorException under the data.set key.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.gpon.ntp.schFile.FileTransportFunction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.async.process.firmwareUpdate.GponNtpFirmwareUploadProcess;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

public class UploadNtpFwFileCommander extends Commander {

    @Override
    public void handle(final Command command, final Response response, final Logger logger) throws CyberixException {
        logger.debug("Start");
        try {
            // The cast through Object compiles, but a function of another type fails here at
            // runtime and is wrapped by the generic catch.
            final FileTransportFunction ftF = (FileTransportFunction) (Object) command.getFunction();

            final int olt_id = ftF.getObjId();
            logger.info("objId = ", olt_id);

            final SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(olt_id);
            if (snmpObj == null) {
                throw new CyberixException(Msg.getMessage("system.server.error.none_device", olt_id));
            }

            final SnmpParams snmp = snmpObj.getSnmpParams();

            if (snmp == null) {
                // Missing SNMP parameters give a CyberixException with a null first argument and a
                // message built from parts that include the device object itself.
                throw new CyberixException(null,
                        "Object '", snmpObj, "' doesn't have SNMP parameters.");
            }

            final SnmpGPonHandler ponHandler = (SnmpGPonHandler) ProtocolHandlerUtils.getSlotProtocolHandler(snmpObj);

            // Only exceptions thrown while the process is built or added reach the catch blocks
            // below; anything the process raises later does not pass through this method.
            final GponNtpFirmwareUploadProcess ntpFwProcessUpd = new GponNtpFirmwareUploadProcess(command.getUser(), command.getSessionId(), ftF, ponHandler, snmp, true);
            AsyncProcessManager.getInstance().addProcess(ntpFwProcessUpd, 4);

        } catch (CyberixException e) {
            throw e;
        } catch (Exception e) {
            logger.error("error", e);
            throw new SystemErrorException(e,
                    Msg.getMessage("system.server.error.data.set"), " :\n", e);
        }
        logger.debug("Finish");
    }
}
