/*
 * Reports whether an ONT with a given serial number exists in the ACS. It resolves the device from
 * the function's object id, takes its SNMP parameters and GPON handler, and puts the handler's
 * answer in the response. The usual errors are raised for a missing device or missing SNMP
 * parameters.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command.ont;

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

public class OntCheckExistenceCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger log) throws CyberixException {

        log.debug("Start");

        try {
            // The function must be an OntFunction, because it supplies the slot number and the
            // serial number.
            OntFunction f = (OntFunction) command.getFunction();

            int objId = f.getObjId();
            log.info("objId = {}", objId);
            
            // The slot number is logged, but the existence check is given only the SNMP parameters
            // and the serial number.
            int slotNumber = f.getSlotNumber();
            log.info("slotNumber = {}", slotNumber);

            String ontSerial = f.getSerialNumber();
            log.info("ontSerial = {}", ontSerial);

            SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);

            if (snmpObj == null) {
                throw new CyberixException(300, Msg.getMessage("ems.monitoring.error.device.not_found", objId));
            }

            SnmpParams snmpParams = snmpObj.getSnmpParams();

            if (snmpParams == null) {
                throw new CyberixException(300, Msg.getMessage("system.tree.device.error.snmpparams_null", snmpObj.getName(), objId));
            }

            SnmpGPonHandler snmpHandler = (SnmpGPonHandler) ProtocolHandlerUtils.getProtocolHandler(snmpObj);
            
            // The handler's result is set directly as the response parameter.
            response.setParam(snmpHandler.checkIfONTExistsInACS(snmpParams, ontSerial, log));
        } catch (CyberixException ex) {
            throw ex;
        } catch (Exception e) {
            log.error("error", e);
            // Unlike the other commanders, the message here is built without the command's
            // language flag.
            throw new SystemErrorException(e, Msg.getMessage("system.server.error.system"), " :\n", e);
        }
        log.debug("Finish");
    }

}
