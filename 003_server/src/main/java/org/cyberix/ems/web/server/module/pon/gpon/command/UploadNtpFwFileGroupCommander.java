/*
 * Queues one firmware upload process for each device id in an OntFirmwareGroupFunction. Each
 * device is validated the same way as in the single-device upload commander. For each one a new
 * FileTransportFunction is built from the group's TFTP data and given that device's id, tree
 * object, ONT mode and UPLOAD_TO_TFTP type. Each function is wrapped in a
 * GponNtpFirmwareUploadProcess and added to AsyncProcessManager. Devices are handled in list
 * order, and the loop ends at the first invalid one without removing processes already queued. An
 * empty list queues nothing.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.module.pon.common.oltList.groupFunction.OntFirmwareGroupFunction;
import org.cyberix.ems.web.common.module.pon.gpon.ntp.schFile.FileTransportFunction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.tools.CommonTreeObjTools;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.async.process.firmwareUpdate.GponNtpFirmwareUploadProcess;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

public class UploadNtpFwFileGroupCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");
        try {

            final OntFirmwareGroupFunction filegroup = (OntFirmwareGroupFunction) (Object) command.getFunction();

            // Example: with device list [5, 7, 9] where 7 is unknown, an upload is queued for 5,
            // then none_device is thrown for 7, and 9 is never examined.
            for (Integer devI : filegroup.getDeviceList()) {
                final SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(devI);
                if (snmpObj == null) {
                    throw new CyberixException(Msg.getMessage("system.server.error.none_device", devI));
                }

                final SnmpParams snmp = snmpObj.getSnmpParams();

                if (snmp == null) {
                    throw new CyberixException(null,
                            "Object '", snmpObj, "' doesn't have SNMP parameters.");
                }

                // A separate function object per device gives each process its own object id and
                // tree object. All of them are built from the same getTftpData value.
                final FileTransportFunction ftF = new FileTransportFunction(filegroup.getTftpData());
                ftF.setObjId(devI);
                ftF.setTreeObj(CommonTreeObjTools.createCyberixObj(snmpObj));
                // Every device in the group gets the same ONT mode and UPLOAD_TO_TFTP type.
                ftF.setMode(LogsMode.ONT);
                ftF.setType(LogsFunction.UPLOAD_TO_TFTP);

                final SnmpGPonHandler ponHandler = (SnmpGPonHandler) ProtocolHandlerUtils.getSlotProtocolHandler(snmpObj);

                // Processes are queued one by one inside the loop, so an exception at a later
                // device leaves the earlier ones in the manager.
                final GponNtpFirmwareUploadProcess ntpFwProcessUpd = new GponNtpFirmwareUploadProcess(command.getUser(), command.getSessionId(), ftF, ponHandler, snmp, true);
                AsyncProcessManager.getInstance().addProcess(ntpFwProcessUpd, 4);
            }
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
