/*
 * Reads or writes the external firmware server setting of a device, chosen by the command's action
 * string. The device is looked up by the function's object id, and its protocol handler is cast to
 * SnmpLtp. The GET action adds the handler's result to the response, and the SET action passes the
 * function's container to the handler. Any other action throws UnsupportedOperationException.
 * There is no try block, so handler and cast exceptions reach the caller unwrapped.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

public class ExternalFirmwareServerCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {

        Function function = command.getFunction();
        String action = command.getAction();
        int objId = function.getObjId();

        SnmpObj obj = TreeContainer.getInstance().getSnmpObjectById(objId);

        if (obj == null) {
            throw new CyberixException(Msg.getMessage("system.server.error.none_device", objId));
        }

        SnmpLtp handler = (SnmpLtp) ProtocolHandlerUtils.getProtocolHandler(obj);

        if (action.equals("GET_EXTERNAL_FIRMWARE_SERVER")) {
            Object result = handler.getExternalFirmwareServer(obj.getSnmpParams(), logger);
            response.addParam(result);
        } else if (action.equals("SET_EXTERNAL_FIRMWARE_SERVER")) {
            // The SET action requires the function to be an SnmpFunction; any other function type
            // throws ClassCastException.
            handler.setExternalFirmwareServer(obj.getSnmpParams(), ((SnmpFunction) function).getContainer(), logger);
        } else {
            throw new UnsupportedOperationException(Convert.concatObj("Action ", action, " not supported."));
        }

        // The connect time is refreshed only after a successful get or set, because every failure
        // above throws first. Object ids of zero or below skip the refresh.
        if (objId > 0) {
            TreeContainer.getInstance().updateConnectTime(objId);
        }
    }
}
