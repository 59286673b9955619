/*
 * Reboots one ONT through the OMCI reboot call of a device's GPON protocol handler. The handler
 * reads the object id from an OntFunction and resolves the session type, the device and its SNMP
 * parameters. It then hands the whole function to the protocol handler, so that handler reads
 * whatever ONT fields it needs from the function itself. Nothing is added to the response.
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
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

public class RebootOntByOmciCommander extends Commander {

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
            // Taken from the command and passed unchanged into the reboot call.
            EmsSessionType sessionType = getSessionType(command);

            SnmpObj snmpObj =
                TreeContainer.getInstance().getSnmpObjectById(objId);

            // A missing device, or missing SNMP parameters below, gives a CyberixException with
            // code 300 that the first catch passes through unchanged.
            if (snmpObj == null) {
                throw new CyberixException(300,
                    Msg.getMessage(
                        "ems.monitoring.error.device.not_found",
                        objId
                    )
                );
            }

            SnmpParams snmpParams = snmpObj.getSnmpParams();

            if (snmpParams == null) {
                throw new CyberixException(300,
                    Msg.getMessage(
                        "system.tree.device.error.snmpparams_null",
                        snmpObj.getName(),
                        objId
                    )
                );
            }

            final SnmpGPonHandler handler = (SnmpGPonHandler)
                ProtocolHandlerUtils.getProtocolHandler(snmpObj);

            // Nothing is returned or added to the response, so success shows only as the absence
            // of an exception.
            handler.ontRebootByOmci(
                snmpParams,
                function,
                logger,
                sessionType
            );

        } catch (CyberixException ex) {
            throw ex;
        } catch (Exception e) {
            logger.error("error", e);
            // Any non-Cyberix failure is logged and wrapped here. That includes a ClassCastException
            // when the function is not an OntFunction.
            throw new SystemErrorException(e,
                Msg.getMessage("system.server.error.system"), " :\n", e);
        }
        logger.debug("Finish");
    }
}
