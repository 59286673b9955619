/*
 * Reads and writes MA4000 user permissions for a user named in a UserFunction, and creates new
 * users with a priority. The usual checks run first, then the action string picks a handler call,
 * and each write is followed by setAutoCommitPP4xConfig with the session type.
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
 *
 * Handler for MA4000
 */
public class Pp4xNewUserCommander
        extends Commander
{
    /**
     * Tool for MA4000
     */
    private SnmpPP4X handler;

    /**
     * Constructor
     *
     * @param handler
     */
    public Pp4xNewUserCommander(final SnmpPP4X handler)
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
        Object objResponse = null;

        if (strAction == null || strAction.isEmpty())
        {
            throw new CyberixException(Msg.getMessage("ems.monitoring.error.action.null"));
        }

        if (!command.hasFunction())
        {
            throw new CyberixException(Msg.getMessage("ems.monitoring.error.function.null"));
        }

        // The command's function must be a UserFunction, and the cast is made without a type
        // check, so any other type fails with ClassCastException.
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

        if (strAction.equals("GET_NEW_USER_PARAMS"))
        {
            // Permissions are read by user name only, with no user id.
            objResponse = handler.getNewUserPermissions(snmpPars, function.getUserName(), logger);
        }
        else if (strAction.equals("ADD_NEW_USER"))
        {
            // The user is created, then given the requested priority, then the configuration is
            // committed, so if creation throws, no permissions are written; the fourth argument to
            // setAddUser is null.
            handler.setAddUser(snmpPars, function.getUserName(), function.getUserPassword(), null, logger);
            handler.setNewUserPermissions(snmpPars, function.getUserName(), function.getUserPriority(), logger);
            handler.setAutoCommitPP4xConfig(snmpPars, sessionType);
        }
        else if (strAction.equals("SET_NEW_USER_PARAMS"))
        {
            // Here the permissions come from the function's container, through a different
            // overload of setNewUserPermissions than the priority form used by ADD_NEW_USER.
            handler.setNewUserPermissions(snmpPars, function.getUserName(), function.getContainer(), logger);
            handler.setAutoCommitPP4xConfig(snmpPars, sessionType);
        }
        else
        {
            // Any other action name is rejected with a localized handler-not-found message.
            throw new CyberixException(Msg.getMessage("system.server.command.error.handler_not_found", strAction));
        }

        // Only GET_NEW_USER_PARAMS sets objResponse, so the write actions add null.
        response.addParam(objResponse);
    }
}
