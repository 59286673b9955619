/*
 * Forwards the two MXA write actions, SET_DSL_PROFILE and SET_DSL_PORT, to the SnmpMxaHandler
 * given at construction. Both branches work the same way: they resolve SNMP parameters from the
 * function's object id, take the property map when the function is an IContainer, cast the
 * function's attached object to the expected type, and pass all of it with the command's object
 * type to the handler. Any other action ends in a MessageException that names the action.
 */
package org.cyberix.ems.web.server.module.mxa.commander;

import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.obj.IContainer;
import org.cyberix.ems.web.common.obj.PortObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.profiles.Profile;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.mxa.commander.SnmpMxaHandler;
import org.cyberix.ems.web.server.tools.ServerSnmpTools;

public class MxaCommonCommander extends Commander 
{
    /**
     * Performs the SNMP writes for both actions; it is set once in the constructor.
     */
    private SnmpMxaHandler handler;

    public MxaCommonCommander(SnmpMxaHandler handler) 
    {
        this.handler = handler;
    }

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException 
    {
        final String action = command.getAction();
        final FullNameObj type = command.getObjectType();
        final Function function = command.getFunction();

        logger.debug("MxaGetPropsCommander: action = %s; function = %s", action, function);

        // Matching is exact and case-sensitive, and a null action throws NullPointerException
        // here.
        if (action.equals("SET_DSL_PROFILE")) 
        {
            SnmpParams communityParams = ServerSnmpTools.getSnmpParams(function.getObjId(), logger);
            // Stays null when the function is not an IContainer, and the handler then receives
            // null.
            Map<String, PropItem> container = null;
            if (function instanceof IContainer) 
            {
                container = ((IContainer) function).getContainer();
            }

            final Object condition = function.getObject();

            if (condition != null) 
            {
                logger.debug("MxaCommonCommander: SET_DSL_PROFILE condition = %s", condition.getClass().getName());
            }

            // A null condition reaches the handler as a null profile; an object of another type
            // throws ClassCastException.
            Profile profile = (Profile) condition;

            handler.setDslProfile(communityParams, container, profile, type, logger) ;
            // Returning here means the final throw is reached only when neither action matched.
            return;
        }
        if (action.equals("SET_DSL_PORT")) 
        {
            SnmpParams communityParams = ServerSnmpTools.getSnmpParams(function.getObjId(), logger) ;
            
            Map<String, PropItem> container = null;
            if (function instanceof IContainer) 
            {
                container = ((IContainer) function).getContainer();
            }

            final Object condition = function.getObject();

            if (condition != null) 
            {
                logger.debug("MxaCommonCommander: SET_DSL_PORT condition = %s", condition.getClass().getName());
            }

            // As with the profile, null passes through and any object that is not a PortObj fails
            // the cast.
            PortObj port = (PortObj) condition;

            handler.setDslPortInfo(communityParams, container, port, type, logger) ;
            return;
        }
        throw new MessageException(new Object[]{"Unknown action '", action, "'/MxaCommonCommander"});
    }

}
