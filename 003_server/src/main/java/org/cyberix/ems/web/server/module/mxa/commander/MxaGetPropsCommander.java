/*
 * Answers four MXA read actions by returning property maps from the handleGetParams hook that it
 * overrides from GetPropsCommander. Each branch resolves SNMP parameters from the function's
 * object id and asks the shared SnmpMxaHandler for data. GET_GENERAL passes the function's
 * property map. GET_PORT_INDEX_VALUES passes the type's subtype and the raw attached object. The
 * DSL port and profile actions first cast the attached object. Any other action throws a
 * MessageException built from a localized message.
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
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.IContainer;
import org.cyberix.ems.web.common.obj.PortObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.profiles.Profile;
import org.cyberix.ems.web.server.command.GetPropsCommander;
import org.cyberix.ems.web.server.command.mxa.commander.SnmpMxaHandler;
import org.cyberix.ems.web.server.tools.ServerSnmpTools;

public class MxaGetPropsCommander extends GetPropsCommander 
{
    /**
     * Source of every returned map; it is supplied by the caller and never reassigned.
     */
    private SnmpMxaHandler handler;

    public MxaGetPropsCommander(SnmpMxaHandler handler) 
    {
        this.handler = handler;
    }

    @Override
    protected Map<String, PropItem> handleGetParams(Command command, Response response, Logger logger) throws CyberixException 
    {
        final String action = command.getAction();
        final FullNameObj type = command.getObjectType();

        final Function function = command.getFunction();
        logger.debug("MxaGetPropsCommander: action = %s; function = %s", action, function);
        
        if (action.equals("GET_GENERAL")) 
        {
            SnmpParams communityParams = ServerSnmpTools.getSnmpParams(function.getObjId(), logger);

            Map<String, PropItem> container = null;
            // When the function is not an IContainer, getGeneral receives a null map.
            if (function instanceof IContainer) {
                container = ((IContainer) function).getContainer();
            }

            return handler.getGeneral(communityParams, container, type);
        }
        if (action.equals("GET_PORT_INDEX_VALUES")) 
        {
            final Object condition = function.getObject();
            SnmpParams communityParams = ServerSnmpTools.getSnmpParams(function.getObjId(), logger);
            // The condition is handed over without a cast, so its expected type is up to the
            // handler.
            return handler.getStatIndexValues(communityParams, type.getSubtype(), condition, logger);
        }
        if (action.equals("GET_DSL_PORT")) {
            final Object condition = function.getObject();
            if (condition != null) {
                logger.debug("MxaGetPropsCommander: GET_DSL_PORT condition = %s", condition.getClass().getName());
            }
            SnmpParams communityParams = ServerSnmpTools.getSnmpParams(function.getObjId(), logger);
            // A null condition becomes a null port, and a non-PortObj object throws
            // ClassCastException.
            PortObj port = (PortObj) condition;
            return handler.getDslPortInfo(communityParams, port, type, logger);
        }
        if (action.equals("GET_DSL_PROFILE")) 
        {
            final Object condition = function.getObject();
            if (condition != null) {
                logger.debug("MxaGetPropsCommander: GET_DSL_PROFILE condition = %s", condition.getClass().getName());
            }
            SnmpParams communityParams = ServerSnmpTools.getSnmpParams(function.getObjId(), logger);
            Profile profile = (Profile) condition;
            // Only the profile number is sent to the handler, so a profile is identified by its
            // number alone.
            if (profile != null) {
                return handler.getDslProfile(communityParams, profile.getNumber(), type, logger);
            }
            // Unlike the port action, a null profile is rejected here with code 300 and is never
            // passed to the handler.
            throw new CyberixException(300, "Wrong profile, profile is null");
        }
        // The message combines the localized "unknown action" text with the action name and this
        // class name.
        throw new MessageException(new Object[]{Msg.getMessage("system.gui.error.action.unknown"), " '", action, "/MxaGetPropsCommander'."});
    }
}
