/*
 * Manages MA4000 device users: changing permissions, adding, deleting, reading permissions and
 * changing a password, all for a user given in a UserFunction. The usual checks run first, then a
 * switch on the action string picks the SnmpPP4X call. Every action except GET_USER_PARAMS is
 * followed by setAutoCommitPP4xConfig with the session type.
 */
package org.cyberix.ems.web.server.command.ma4000.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.user.UserFunction;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;

/**
 * Handler for MA4000
 * Manage users
 */
public class Pp4xUserCommander
        extends Commander
{
    /**
     * Tool for MA4000
     */
    private final SnmpPP4X handler;

    /**
     * Constructor
     *
     * @param handler
     */
    public Pp4xUserCommander(final SnmpPP4X handler)
    {
        this.handler = handler;
    }

    /**
     * Entry point
     *
     * @param command Command
     * @param response Response
     * @param logger Logger
     * @throws CyberixException
     */
    @Override
    public void handle(final Command command, final Response response,
                       final Logger logger) throws CyberixException
    {
        String strAction = command.getAction();

        if (strAction == null || strAction.isEmpty())
        {
            throw new CyberixException(Msg.getMessage("ems.monitoring.error.action.null"));
        }

        if (!command.hasFunction())
        {
            throw new CyberixException(Msg.getMessage("ems.monitoring.error.function.null"));
        }

        // The command's function must be a UserFunction; the cast is not checked, so any other
        // type lets a ClassCastException escape instead of CyberixException.
        UserFunction function = (UserFunction)(Object) command.getFunction();
        Integer objId = function.getObjId();

        SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
        if (snmpObj == null)
        {
            throw new CyberixException(Msg.getMessage("system.server.error.none_device", objId));
        }

        SnmpParams snmpPars = snmpObj.getSnmpParams();
        if (snmpPars == null)
        {
            throw new CyberixException(Msg.getMessage("ems.monitoring.error.device.snmpparams.null", snmpObj));
        }

        EmsSessionType sessionType = getSessionType(command);
        Object objResponse = null;

        // A switch on a String throws NullPointerException for null, which the check at the top
        // rules out, and the matching is exact and case-sensitive.
        switch (strAction) {
            case "SET_USER_PARAMS" -> {
                // Permissions are written for the user given by both id and name, with values
                // taken from the function's container.
                handler.setUserPermissions(
                        snmpPars, function.getUserId(), function.getUserName(),
                        function.getContainer(), logger
                );
                handler.setAutoCommitPP4xConfig(snmpPars, sessionType);
            }
            case "ADD_USER" -> {
                // This only creates the user, so no permissions are written; the fourth argument
                // is null.
                handler.setAddUser(
                        snmpPars, function.getUserName(),
                        function.getUserPassword(), null, logger
                );
                handler.setAutoCommitPP4xConfig(snmpPars, sessionType);
            }
            case "DELETE_USER" -> {
                // Deletion passes both the user id and the user name.
                handler.setDeleteUser(snmpPars, function.getUserId(), function.getUserName(), logger);
                handler.setAutoCommitPP4xConfig(snmpPars, sessionType);
            }
            case "GET_USER_PARAMS" ->
                    objResponse = handler.getUserPermissions(snmpPars, function.getUserName(), logger);
            case "CHANGE_USER_PASSWORD" -> {
                // The arguments go as id, old password, new password, logger and then user name,
                // and this order must be kept when changing the call.
                handler.setChangeUserPassword(
                        snmpPars, function.getUserId(), function.getUserOldPassword(),
                        function.getUserPassword(), logger, function.getUserName()
                );
                handler.setAutoCommitPP4xConfig(snmpPars, sessionType);
            }
            // Any other action name gets the localized handler-not-found message.
            default -> throw new CyberixException(
                    Msg.getMessage("system.server.command.error.handler_not_found", strAction)
            );
        }
        // The write actions add null as the response parameter.
        response.addParam(objResponse);
    }
}
