/*
 * Reads and writes MA4000 privilege levels and fetches role information. After checking the
 * action, function, device and SNMP parameters, the action string picks one SnmpPP4X call. For
 * GET_PRIVILEGES and SET_PRIVILEGES, the level is taken from the function's object as an Integer.
 * None of the calls receives the logger, and no auto-commit call follows the write.
 */
package org.cyberix.ems.web.server.command.ma4000.commander;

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

/**
 *
 * Handler for MA4000
 */
public class Pp4xRolePriorityCommander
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
    public Pp4xRolePriorityCommander(final SnmpPP4X handler)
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

        // The function is fetched again in each branch below rather than kept in a variable, so
        // each branch can cast it to the type it needs.
        Integer objId = command.getFunction().getObjId();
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

        Object objResponse = null;

        if (strAction.equals("GET_PRIVILEGES"))
        {
            // GET_PRIVILEGES needs a PropsByFileFunction whose object is an Integer; unboxing a
            // null object throws NullPointerException and any other type throws
            // ClassCastException.
            PropsByFileFunction propFunction = (PropsByFileFunction)(Object)command.getFunction();
            int level = (Integer) propFunction.getObject();
            objResponse = handler.getPrivilegesLevel(snmpPars, level);
        }
        else if (strAction.equals("SET_PRIVILEGES"))
        {
            // SET_PRIVILEGES needs a ContainerFunction, whose object gives the level and whose
            // container gives the values to write.
            ContainerFunction cFunction = (ContainerFunction) command.getFunction();
            int level = (Integer) cFunction.getObject();
            handler.setPrivilegesLevel(snmpPars, level, cFunction.getContainer());
        }
        else if (strAction.equals("ACQUIRE_ROLE_INFO"))
        {
            // This action needs no level or container, and only the object id from the function is
            // used.
            objResponse = handler.acquireRoleInfo(snmpPars);
        }
        else
        {
            // Any other action name is rejected with a localized handler-not-found message.
            throw new CyberixException(Msg.getMessage("system.server.command.error.handler_not_found", strAction));
        }

        // SET_PRIVILEGES leaves objResponse null, so null is added for it.
        response.addParam(objResponse);
    }
}
