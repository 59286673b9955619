/*
 * Reads and writes privilege levels and role information of an LTP device. After the action,
 * function, device and SNMP parameters are checked, each action calls the SnmpLtp protocol
 * handler. GET_PRIVILEGES and ACQUIRE_ROLE_INFO place the handler's result in the response, while
 * SET_PRIVILEGES writes and then calls setAutoCommitConfig.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.ContainerFunction;
import org.cyberix.ems.web.common.command.PropsByFileFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

public class LtpRolePriorityCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        final String actionName = command.getAction();
        // A null or empty action is refused before any device lookup.
        if (actionName == null || actionName.isEmpty()) {
            throw new CyberixException(Msg.getMessage("ems.monitoring.error.action.null"));
        }

        if (!command.hasFunction()) {
            throw new CyberixException(Msg.getMessage("ems.monitoring.error.function.null"));
        }

        final int objId = command.getFunction().getObjId();

        final SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
        if (snmpObj == null) {
            throw new CyberixException(
                    Msg.getMessage("system.server.error.none_device", objId));
        }
        final SnmpParams snmpPars = snmpObj.getSnmpParams();
        if (snmpPars == null) {
            throw new CyberixException(Msg.getMessage("ems.monitoring.error.device.snmpparams.null", snmpObj));
        }
        final SnmpLtp handler = (SnmpLtp) ProtocolHandlerUtils.getProtocolHandler(snmpObj);
        Object objResponse = null;

        switch (actionName) {
            case "GET_PRIVILEGES":
                // GET_PRIVILEGES expects a PropsByFileFunction whose object is the privilege level
                // as an Integer. A function of another class throws ClassCastException, and a null
                // object throws NullPointerException on unboxing.
                final PropsByFileFunction propFunction = (PropsByFileFunction) (Object) command.getFunction();
                final int level = (Integer) propFunction.getObject();
                objResponse = handler.getPrivilegesLevel(snmpPars, level);
                break;
            case "SET_PRIVILEGES":
                // SET_PRIVILEGES expects a ContainerFunction that carries the level as its object
                // and the new values in its container.
                final ContainerFunction cFunction = (ContainerFunction) command.getFunction();
                final int level1 = (Integer) cFunction.getObject();
                handler.setPrivilegesLevel(snmpPars, level1, cFunction.getContainer());
                handler.setAutoCommitConfig(snmpPars);
                break;
            case "ACQUIRE_ROLE_INFO":
                objResponse = handler.acquireRoleInfo(snmpPars);
                break;
            // Unknown actions throw before the response is touched.
            default:
                throw new CyberixException(
                        Msg.getMessage("system.server.command.error.handler_not_found", actionName));
        }

        // After SET_PRIVILEGES, objResponse is still null, and that null is what the response
        // receives.
        response.addParam(objResponse);
    }
}
