/*
 * Manages user accounts on an LTP device through an SnmpLtp protocol handler. The supported
 * actions are reading and setting a user's permissions, adding and deleting users, and changing a
 * password. The function must be a UserFunction, which supplies the user id, name, passwords,
 * priority and permission container. Only GET_USER_PARAMS produces a value. Every other action
 * calls setAutoCommitConfig after its write and adds a null parameter to the response.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.user.UserFunction;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp;
import org.cyberix.ems.web.server.tools.FileTools;
import org.cyberix.ems.web.server.tools.ServerElementTools;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

public class LtpUsersCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {

        String actionName = command.getAction();
        if (actionName == null || actionName.isEmpty()) {
            throw new CyberixException("No action specified.");
        }

        // The object type is read before the function check but is used only by GET_USER_PARAMS,
        // to load property items.
        FullNameObj type = command.getObjectType();
        if (!command.hasFunction()) {
            throw new CyberixException("No function specified");
        }

        // The cast throws ClassCastException for any function that is not a UserFunction.
        UserFunction function = (UserFunction) command.getFunction();
        Integer objId = function.getObjId();

        SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
        if (snmpObj == null) {
            throw new CyberixException(Msg.getMessage("system.server.error.none_device", objId));
        }
        SnmpParams snmpPars = snmpObj.getSnmpParams();
        if (snmpPars == null) {
            throw new CyberixException(null, "Object '", snmpObj, "' doesn't have SNMP parameters.");
        }
        // The protocol handler must be an SnmpLtp, otherwise this cast throws ClassCastException
        // before any action runs.
        SnmpLtp handler = (SnmpLtp) ProtocolHandlerUtils.getProtocolHandler(snmpObj);

        Object objResponse = null;
        switch (actionName) {
            case "GET_USER_PARAMS":
                // The device must be a PonDeviceObj. An XML file name is built from the device and
                // the action name, and the properties read from it are handed to
                // getUserPermissions.
                String xmlFileName = ServerElementTools.createXmlFileName((PonDeviceObj) snmpObj, actionName, logger);
                Collection<PropItem> xmlContainer = FileTools.getProperties(xmlFileName, logger, type);

                objResponse = handler.getUserPermissions(snmpPars, function.getUserId(), function.getUserName(), logger,
                        xmlContainer);
                break;
            case "SET_USER_PARAMS":
                // The permission container comes from the function itself; no property file is
                // read on this path.
                handler.setUserPermissions(snmpPars, function.getUserId(), function.getUserName(),
                        function.getContainer(), logger);

                // Each write action commits only after its write returns; if the write throws, no
                // commit is sent.
                handler.setAutoCommitConfig(snmpPars);
                break;
            case "ADD_USER":
                handler.setAddUser(snmpPars, function.getUserName(), function.getUserPassword(),
                        function.getUserPriority(), logger);

                handler.setAutoCommitConfig(snmpPars);
                break;
            case "DELETE_USER":
                handler.setDeleteUser(snmpPars, function.getUserId(), function.getUserName(), logger);

                handler.setAutoCommitConfig(snmpPars);
                break;
            case "CHANGE_USER_PASSWORD":
                // The old password comes before the new one, and the user name is passed last,
                // after the logger.
                handler.setChangeUserPassword(snmpPars, function.getUserId(), function.getUserOldPassword(),
                        function.getUserPassword(), logger, function.getUserName());

                handler.setAutoCommitConfig(snmpPars);
                break;
            default:
                // The switch is reached only with a non-empty action, so any unrecognized name
                // ends here.
                throw new CyberixException(null, "Unable to handle action '", actionName, "' : no method specifed.");
        }

        // For every action except GET_USER_PARAMS, objResponse is still null when it is added.
        response.addParam(objResponse);
    }

}
