/*
 * Lists the NTP firmware files of a device by asking its slot protocol handler with the device's
 * SNMP parameters. The device is resolved from the function's object id. A missing device or
 * missing SNMP parameters throw a CyberixException before the handler is fetched. The handler is
 * cast to SnmpGPonHandler, and its collection of FwNtpRgInfo is added to the response.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.gpon.ntp.file.FwNtpRgInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

public class GetNtpFwListCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger)
            throws CyberixException {

        logger.debug("Start");

        try {

            SnmpFunction function = command.getFunction();
            int objId = function.getObjId();
            logger.debug(() -> "objId = " + objId);

            SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
            if (snmpObj == null) {
                throw new CyberixException(Msg.getMessage("system.server.error.none_device", objId));
            }
            SnmpParams snmpParams = snmpObj.getSnmpParams();
            if (snmpParams == null) {
                // Unlike the device-missing case, this message is built from an object array that
                // includes the device object itself, not from a Msg key.
                throw new CyberixException(null, new Object[]{"Object '", snmpObj, "' doesn't have SNMP parameters."});
            }

            // The slot protocol handler must be an SnmpGPonHandler. Any other handler throws
            // ClassCastException, which is reported as a data retrieval error.
            SnmpGPonHandler handler = (SnmpGPonHandler) ProtocolHandlerUtils.getSlotProtocolHandler(snmpObj);
            Collection<FwNtpRgInfo> result = handler.getNtpFwFiles(snmpParams, logger);

            response.addParam(result);

        } catch (CyberixException ex) {
            throw ex;
        } catch (Exception e) {
            logger.error("load list error: ", e);
            // Only the cause's message text is appended to the localized data retrieval message.
            // The cause itself is still attached as the first argument.
            throw new SystemErrorException(e, Msg.getMessage("system.server.error.data.retrieve"), " :\n", e.getMessage());
        }

        logger.debug("Finish");
    }
}
