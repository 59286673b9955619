/*
 * Resets the GEM counters of one ONT. The handler reads the object id, slot, channel id,
 * configuration id and serial from an OntFunction and logs each one. It looks up the device and
 * its SNMP parameters and passes all of these values to the GPON handler obtained through the
 * slot-level lookup. Failures other than CyberixException are logged and wrapped in
 * SystemErrorException, and nothing is added to the response.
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

public class ResetGemCountersOntCommander extends Commander {

    @Override
    public void handle(
        final Command command,
        final Response response,
        final Logger logger
    ) throws CyberixException {
        logger.debug("Start");
        try {
            final OntFunction function = (OntFunction) command.getFunction();
            final int objId = function.getObjId();
            logger.info("objId = {}", objId);
            final int slotNumber = function.getSlotNumber();
            logger.info("slotNumber = {}", slotNumber);
            // The function's channel id is used as the port id, and its configuration id as the
            // ONT id, in the reset call.
            final int portId = function.getChannelId();
            logger.info("portId = {}", portId);
            final int ontId = function.getCfgId();
            logger.info("ontId = {}", ontId);
            final String ontSerial = function.getSerialNumber();
            logger.info("ontSerial = {}", ontSerial);
            final SnmpObj snmpObj = TreeContainer.getInstance()
                .getSnmpObjectById(objId);

            if (snmpObj == null) {
                throw new CyberixException(300,
                    Msg.getMessage(
                        "ems.monitoring.error.device.not_found",
                        objId
                    )
                );
            }

            final SnmpParams snmpParams = snmpObj.getSnmpParams();

            if (snmpParams == null) {
                throw new CyberixException(300,
                    Msg.getMessage(
                        "system.tree.device.error.snmpparams_null",
                        snmpObj.getName(),
                        objId
                    )
                );
            }
            // Unlike the other commanders here, the handler comes from getSlotProtocolHandler. If
            // it is not a GPON handler, the cast throws ClassCastException, which is wrapped
            // below.
            final SnmpGPonHandler handler = (SnmpGPonHandler)
                ProtocolHandlerUtils.getSlotProtocolHandler(snmpObj);

            // The ONT is named both by serial and by slot, port and ONT id. All five values are
            // passed exactly as read, with no range checks here.
            handler.ontResetGemCounters(
                    snmpParams,
                    ontSerial,
                    slotNumber,
                    portId,
                    ontId,
                    logger
            );
        } catch (CyberixException ex) {
            // Passed through so that the device lookup errors keep code 300.
            throw ex;
        } catch (Exception e) {
            logger.error("error", e);
            // Unlike some other commanders, the message here is fetched without the command's
            // language flag.
            throw new SystemErrorException(e,
                Msg.getMessage("system.server.error.system"), " :\n", e);
        }
        logger.debug("Finish");
    }
}
