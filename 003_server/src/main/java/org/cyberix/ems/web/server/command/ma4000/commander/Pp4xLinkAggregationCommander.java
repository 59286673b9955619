/*
 * Handles trunk membership and LACP requests for an MA4000 device. After checking the action, the
 * function, the device looked up by object id and its SNMP parameters, it compares the action
 * string with fixed names and calls the matching SnmpPP4X getter or setter. Setters are followed
 * by setAutoCommitPP4xConfig with the command's session type, and getters put their result into
 * the response.
 */
package org.cyberix.ems.web.server.command.ma4000.commander;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.ContainerFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.NotImplementedException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;

/**
 *
 * Handler for MA4000
 */
public class Pp4xLinkAggregationCommander extends Commander {

    /**
     * Tool for MA4000
     */
    private SnmpPP4X handler;

    /**
     * Constructor
     *
     * @param handler
     */
    public Pp4xLinkAggregationCommander(SnmpPP4X handler)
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
    public void handle(Command command, Response response, Logger logger) throws CyberixException
    {
        // The action stays a string and is matched by equals below, so names must match exactly,
        // including case.
        String strAction = command.getAction();

        if (strAction == null || strAction.isEmpty())
        {
            throw new CyberixException("No action specified.");
        }

        if (!command.hasFunction())
        {
            throw new CyberixException(Msg.getMessage("ems.monitoring.error.function.null"));
        }

        Function function = command.getFunction();
        Integer objId = function.getObjId();
        SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);

        if (snmpObj == null)
        {
            throw new MsgException("system.server.error.none_device", objId);
        }

        SnmpParams snmpPars = snmpObj.getSnmpParams();

        if (snmpPars == null)
        {
            throw new CyberixException(null, "Object '", snmpObj, "' doesn't have SNMP parameters.");
        }

        EmsSessionType sessionType = getSessionType(command);
        Object objResponse = null;

        if (strAction.equals("GET_TRUNK_MEMBERSHIP_CONFIG"))
        {
            // An empty collection is treated as a device without trunk support, not as an empty
            // configuration.
            Collection<PropItem> membershipConfig = handler.getTrunkMembershipConfig(snmpPars, logger);

            if (membershipConfig.isEmpty())
            {
                // The NotImplementedException carries the localized not-supported message, so the
                // client gets that message instead of an empty table.
                throw new NotImplementedException(null,
                        new Object[]{Msg.getMessage("gui.tab.ma4000.lacp.notsupport")});
            }

            objResponse = membershipConfig;
        }
        else if (strAction.equals("SET_TRUNK_MEMBERSHIP_CONFIG"))
        {
            // Both setters need a ContainerFunction. The type is checked first, so a wrong type
            // gives CyberixException instead of ClassCastException.
            if (!(function instanceof ContainerFunction))
            {
                throw new CyberixException("Wrong function type");
            }

            ContainerFunction cFunc = (ContainerFunction)function;
            handler.setTrunkMembershipConfig(snmpPars, cFunc.getContainer(), logger);
            // The commit runs only after the setter returns, so if the setter throws, nothing is
            // committed.
            handler.setAutoCommitPP4xConfig(snmpPars, sessionType);
        }
        else if (strAction.equals("GET_LACP_CONFIG"))
        {
            // The LACP config is returned as the handler gives it, and unlike the membership read,
            // an empty result is not rejected.
            objResponse = handler.getLACPConfig(snmpPars, logger);
        }
        else if (strAction.equals("SET_LACP_CONFIG"))
        {
            if (!(function instanceof ContainerFunction))
            {
                throw new CyberixException("Wrong function type");
            }

            ContainerFunction cFunc = (ContainerFunction) function;
            handler.setLACPConfig(snmpPars, cFunc.getContainer(), logger);
            handler.setAutoCommitPP4xConfig(snmpPars, sessionType);
        }
        else if (strAction.equals("GET_LACP_STATE"))
        {
            // The option must be an Integer because it is unboxed for getLACPState, and any other
            // type or null gives CyberixException rather than a cast failure.
            if (function.getObject() == null || !(function.getObject() instanceof Integer))
            {
                throw new CyberixException("Wrong option");
            }

            objResponse = handler.getLACPState(snmpPars, (Integer) function.getObject(), logger);
        }

        // An action that matches none of the branches reaches this line with objResponse still
        // null and raises no exception, and the setters also leave objResponse null.
        response.addParam(objResponse);

    }
}
