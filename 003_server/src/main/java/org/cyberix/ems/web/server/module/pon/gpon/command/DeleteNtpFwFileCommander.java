/*
 * Deletes an NTP firmware file from a device, choosing the path by the device type on the
 * function's tree object. The tree object and its type must be present. The SNMP object found by
 * the function's object id and that object's SNMP parameters must also exist, and only then is the
 * slot protocol handler fetched. For type "MA4000" the handler deletes the file by name during
 * this call. For "LTP" the work is handed to a GponNtpFirmwareUploadProcess queued with
 * AsyncProcessManager. Any other type fails with a MessageException.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.gpon.ntp.schFile.FileTransportFunction;
import org.cyberix.ems.web.common.obj.CyberixObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.async.process.firmwareUpdate.GponNtpFirmwareUploadProcess;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

public class DeleteNtpFwFileCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException
    {
        logger.debug("Start");
        try {
            FileTransportFunction function = command.getFunction();
            int objId = function.getObjId();
            CyberixObj elObj = function.getTreeObj();
            logger.info(() -> "objId =  " + objId);
            
            // This check runs before the tree lookup because the type alone picks the branch
            // below. Without it, a null object would fail later with a NullPointerException
            // instead of a readable message.
            if (null == elObj || null == elObj.getType()) {
                throw new MessageException("Device type is NULL!");
            }
            
            SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
            if (snmpObj == null) {
                throw new CyberixException(300, Msg.getMessage("ems.monitoring.error.device.not_found", objId));
            }
            SnmpParams snmpParams = snmpObj.getSnmpParams();
            if (snmpParams == null) {
                throw new CyberixException(300, Msg.getMessage("system.tree.device.error.snmpparams_null", snmpObj.getName(), objId));
            }
            
            // The cast requires the device's slot handler to be an SnmpGPonHandler. Any other
            // handler throws ClassCastException, which the generic catch reports as a system
            // error.
            SnmpGPonHandler handler = (SnmpGPonHandler) ProtocolHandlerUtils.getSlotProtocolHandler(snmpObj);

            if ("MA4000".equals(elObj.getType())) {
                // The deletion finishes before handle returns, so a failure here reaches the
                // caller through the catch blocks below.
                handler.deleteNtpFwFile(snmpParams, function.getTftpData().getFileName(), logger);
            } else if ("LTP".equals(elObj.getType())) {
                // The LTP path only queues the process and returns. The response carries no
                // outcome of the deletion, and later failures are not seen by these catch blocks.
                GponNtpFirmwareUploadProcess process = new GponNtpFirmwareUploadProcess(
                        command.getUser(),
                        command.getSessionId(),
                        function,
                        handler,
                        snmpParams,
                        false
                );

                AsyncProcessManager.getInstance().addProcess(process, 4);
            } else {
                throw new MessageException("Command isn't supported for ", elObj.getType(), "!");
            }
        } catch (CyberixException ex) {
            // A CyberixException is rethrown unchanged so its code and message are kept. Any other
            // exception is logged and wrapped in a SystemErrorException that carries the cause.
            throw ex;
        } catch (Exception e) {
            logger.error("error", e);
            throw new SystemErrorException(e, Msg.getMessage("system.server.error.system"), " :\n", e);
        }

        logger.debug("Finish");
    }

}
