/*
 * Serves the logging-configuration actions of an LTP device. It looks up the device from the
 * function's object id, checks that the device has SNMP parameters, and passes the action name to
 * the matching get or set method on the device's SNMP protocol handler. Get actions put the
 * handler's result into the response as one parameter; set actions write the function's values and
 * add nothing. After any action that completes without an exception, the device's connect time in
 * the tree container is refreshed.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

/**
 * Обработчик команд, связанных с конфигурацией логгинга для LTP-8X.
 * 
 */
public class LtpLoggingConfigCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        final Function function = command.getFunction();
        int objId = function.getObjId();
        // A missing device stops the command before any SNMP work, and the message carries the id
        // that was not found.
        final SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
        if (snmpObj == null) {
            throw new CyberixException(
                    Msg.getMessage("system.server.error.none_device", objId));
        }
        final SnmpParams snmpParams = snmpObj.getSnmpParams();
        if (snmpParams == null) {
            throw new CyberixException(null,
                "Object '", snmpObj, "' doesn't have SNMP parameters.");
        }
        final String action = command.getAction();
        // The handler is cast to SnmpLtp without a check, so the protocol handler registered for
        // this device must be of that type or a ClassCastException is thrown.
        final SnmpLtp handler = (SnmpLtp) ProtocolHandlerUtils.getProtocolHandler(snmpObj);
        switch (action) {
        case "GET_LOGGING_CONFIG":
            response.addParam(handler.getLoggingConfig(snmpParams, logger));
            break;
        case "SET_LOGGING_CONFIG":
            handler.setLoggingConfig(snmpParams, function, logger);
            break;
        case "GET_LOGGING_CONFIG_MODULES":
            response.addParam(handler.getGeneralLoggingConfigList(snmpObj, function, logger));
            break;
        // The module, PON port and ONT set actions each call setAutoCommitConfig right after the
        // write, while SET_LOGGING_CONFIG does not.
        case "SET_LOGGING_CONFIG_MODULES":
            handler.setGeneralLoggingConfigList(snmpParams, function, logger);
            handler.setAutoCommitConfig(snmpParams);
            break;
        case "GET_LOGGING_PON_PORT_CONFIG":
            response.addParam(handler.getPonPortLoggingConfigList(snmpParams));
            break;
        case "SET_LOGGING_PON_PORT_CONFIG":
            handler.setPonPortLoggingConfig(snmpParams, function);
            handler.setAutoCommitConfig(snmpParams);
            break;
        case "GET_LOGGING_ONT_CONFIG":
            response.addParam(handler.getOntLoggingConfigList(snmpParams, function));
            break;
        case "SET_LOGGING_ONT_CONFIG":
            handler.setOntLoggingConfig(snmpParams, function);
            handler.setAutoCommitConfig(snmpParams);
            break;
        // An unknown action throws before the connect time is updated.
        default:
            throw new UnsupportedOperationException(
                    Convert.concatObj("Action ", action, " not supported."));
        }
        // This is reached only when no branch threw, and an id of zero or below is not refreshed.
        if (objId > 0) {
            TreeContainer.getInstance().updateConnectTime(objId);
        }
    }

}
