/*
 * Answers GET_ABSTRACT_ONT_STATISTICS commands. It validates the action name and the function,
 * finds the device by the function's object id, and asks the GPON handler of the device's slot for
 * the statistics. The result is added as the response parameter. Every other PonAction is refused
 * with a CyberixException.
 */
package org.cyberix.ems.web.server.command.pon.gpon.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.PonAction;
import org.cyberix.ems.web.common.module.pon.gpon.OntAbstractStatisticsFunction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

public class GponAbstractStatisticsCommander extends Commander {
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        String actionName = command.getAction();
        PonAction action;
        // Unknown action names become an CyberixException carrying the name. A null name is not
        // caught here.
        try {
            action = PonAction.valueOf(actionName);
        } catch (IllegalArgumentException ex) {
            throw new CyberixException(ex, "Wrong action name '", actionName, "'");
        }

        if (!command.hasFunction()) {
            throw new CyberixException("Function wasn't specified");
        }

        // The cast assumes the command carries an OntAbstractStatisticsFunction. A function of any
        // other type raises ClassCastException rather than a CyberixException.
        OntAbstractStatisticsFunction function = (OntAbstractStatisticsFunction) command.getFunction();
        int objId = function.getObjId();
        SnmpObj device = TreeContainer.getInstance().getSnmpObjectById(objId);
        if (device == null) {
            throw new CyberixException(Msg.getMessage("system.server.error.none_device", objId));
        }
        SnmpParams snmpPars = device.getSnmpParams();
        if (snmpPars == null) {
            throw new CyberixException(null, "Object '", device, "' doesn't have SNMP parameters.");
        }

        // The slot-level protocol handler is used, not the device-level one, and it is cast to
        // SnmpGPonHandler. It is resolved before the action check, so the lookup also runs for
        // actions that are then rejected.
        SnmpGPonHandler handler = (SnmpGPonHandler) ProtocolHandlerUtils.getSlotProtocolHandler(device);

        // valueOf has already succeeded at this point, so only valid PonAction constants other
        // than this one reach the else branch.
        if (action == PonAction.GET_ABSTRACT_ONT_STATISTICS) {
            Object objResponse = handler.getAbstractStatistics(snmpPars, function, logger);
            response.addParam(objResponse);
        } else {
            throw new CyberixException(null,"Unable to handle action '", command.getAction(), "' : no method specifed.");
        }
    }
}
