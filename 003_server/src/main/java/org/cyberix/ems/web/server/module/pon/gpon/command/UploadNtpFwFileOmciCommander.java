/*
 * Starts an OMCI firmware update for one ONT by calling the slot-level GPON SNMP handler directly,
 * not through an async process. The OntFunction supplies the OLT object id, slot, serial,
 * description, config id and channel. After the device and its SNMP parameters are checked, these
 * values and the logger are passed to setUpdateONTFirmwareViaOMCI.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

public class UploadNtpFwFileOmciCommander extends Commander {

    @Override
    public void handle(final Command command, final Response response, final Logger logger) throws CyberixException {
        // ponMac is declared outside the try block so the catch can put the serial in its error
        // message. It is still null if the failure happens before the serial is read, for example
        // a failed cast.
        String ponMac = null;
        logger.debug("Start");
        try {
            final OntFunction onuF = (OntFunction) command.getFunction();
            final int olt_id = onuF.getObjId();

            // The supplier lambdas build the message only when info logging is enabled.
            logger.info(() -> "objId = " + olt_id);
            final int slot = onuF.getSlotNumber();
            logger.info(() -> "slotNumber = " + slot);
            ponMac = onuF.getSerialNumber();
            logger.info("ponMac = ", ponMac);

            final SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(olt_id);
            if (snmpObj == null) {
                throw new CyberixException(Msg.getMessage("system.server.error.none_device", olt_id));
            }

            final SnmpParams snmp = snmpObj.getSnmpParams();

            if (snmp == null) {
                throw new CyberixException(null,
                        "Object '", snmpObj, "' doesn't have SNMP parameters.");
            }

            final SnmpGPonHandler ponHandler = (SnmpGPonHandler) ProtocolHandlerUtils.getSlotProtocolHandler(snmpObj);
            // The argument order here is slot, config id, channel, which differs from
            // stopUpdateONTFirmwareViaOMCI's slot, channel, config id.
            ponHandler.setUpdateONTFirmwareViaOMCI(snmp, ponMac, onuF.getDescription(), slot, onuF.getCfgId(), onuF.getChannelId(), logger);
        } catch (CyberixException e) {
            throw e;
        } catch (Exception e) {
            logger.error("error", e);
            throw new SystemErrorException(e,
                    Msg.getMessage("gPon.server.error.ontUpdate.omci", ponMac), " :\n", e);
        }
        logger.debug("Finish");
    }
}
