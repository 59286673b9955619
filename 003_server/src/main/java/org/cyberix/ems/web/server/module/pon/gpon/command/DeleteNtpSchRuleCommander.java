/*
 * Deletes one schedule rule from a device, identified by the id of the rule carried in the
 * request's SchRuleFunction. The device is found in TreeContainer by the function's object id. A
 * missing device or missing SNMP parameters fail with code 300 before any handler is fetched. The
 * slot protocol handler, cast to SnmpGPonHandler, performs the deletion, and nothing is added to
 * the response.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.gpon.ntp.schFile.SchRuleFunction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

public class DeleteNtpSchRuleCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger)
            throws CyberixException {

        logger.debug("Start");

        try {

            SchRuleFunction function = command.getFunction();
            int objId = function.getObjId();
            logger.info(() -> "objId = " + objId);

            SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
            if (snmpObj == null) {
                throw new CyberixException(300, Msg.getMessage("ems.monitoring.error.device.not_found", objId));
            }
            SnmpParams snmpParams = snmpObj.getSnmpParams();
            if (snmpParams == null) {
                throw new CyberixException(300, Msg.getMessage("system.tree.device.error.snmpparams_null", snmpObj.getName(), objId));
            }

            SnmpGPonHandler handler = (SnmpGPonHandler) ProtocolHandlerUtils.getSlotProtocolHandler(snmpObj);
            // A function without a schedule rule throws NullPointerException here, which the
            // generic catch below reports as a system error.
            handler.deleteSchRule(snmpParams, function.getSchRule().getId(), logger);

        } catch (CyberixException ex) {
            // The code-300 lookup failures above pass through unchanged. Other exceptions are
            // logged and wrapped in a SystemErrorException.
            throw ex;
        } catch (Exception e) {
            logger.error("error", e);
            throw new SystemErrorException(e, Msg.getMessage("system.server.error.system"), " :\n", e);
        }

        logger.debug("Finish");
    }
}
