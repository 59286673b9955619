/*
 * Lists, creates, changes and deletes the services of a single ONT on an LTP device. The function
 * must be an OntServiceFunction. It supplies the device id, the ONT's slot, PON port and ONT id,
 * and for writes the new service description. These are packed into an OntLocation and passed with
 * the device's SNMP parameters to the SnmpLtp16n protocol handler.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.OntLocation;
import org.cyberix.ems.web.common.module.pon.common.service.OntServiceFunction;
import org.cyberix.ems.web.common.module.pon.common.template.TemplateServiceInfo;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.Ltp8xObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp16n;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

/**
 * Класс-обработчик сервисов ONT для LTP.
 * 
 */
public class LtpOntServiceCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        final String actionName = command.getAction();
        final Function function = command.getFunction();
        // The pattern match both checks and casts the function, and a null function also fails the
        // match and gets the same wrong-type exception.
        if (!((Object) function instanceof OntServiceFunction ontServiceFunction)) {
            throw new CyberixException("Wrong function type for command '" + actionName + "'");
        }
        final int objId = ontServiceFunction.getObjId();
        final SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
        if (snmpObj == null) {
            throw new CyberixException(
                Msg.getMessage("system.server.error.none_device", objId));
        }

        final SnmpParams snmpParams = snmpObj.getSnmpParams();
        if (snmpParams == null) {
            throw new CyberixException(
                null, "Object '", snmpObj, "' doesn't have SNMP parameters.");
        }
        final SnmpLtp16n handler = (SnmpLtp16n) ProtocolHandlerUtils.getProtocolHandler(snmpObj);
        // The location leaves its first field null and is identified only by slot, PON port and
        // ONT id.
        final OntLocation ontLocation =
            new OntLocation(null,
                ontServiceFunction.getSlotId(),
                ontServiceFunction.getPonPortId(), ontServiceFunction.getOntId());
        final TemplateServiceInfo serviceInfo = ontServiceFunction.getNewServiceInfo();
        switch (actionName) {
        case "GET_ONT_SERVICES":
            response.addParam(handler
                .getOntServices((Ltp8xObj) snmpObj, snmpParams, ontLocation));
            break;
        case "ADD_ONT_SERVICE":
        case "SET_ONT_SERVICE":
            // Add and set share one path: the handler first checks whether the service already
            // exists, and that answer is passed to setOntService as its final flag.
            final boolean changingQuota = handler
                .isServiceExisting(snmpParams, ontLocation, serviceInfo, logger);
            handler.setOntService(snmpParams, ontLocation, serviceInfo, changingQuota);
            // Each write is followed by autoCommitConfigAll, and a read is not.
            handler.autoCommitConfigAll(snmpParams);
            break;
        case "DELETE_ONT_SERVICE":
            handler.deleteOntService(snmpParams, ontLocation, serviceInfo);
            handler.autoCommitConfigAll(snmpParams);
            break;
        // Any other action returns without contacting the device or adding to the response.
        default:
            break;

        }
    }
}
