/*
 * Serves GET_PARAMS and SET_PARAMS system commands by reading or writing parameters through
 * ParamsStorage, selected by the function's param1. handle parses the action name, casts the
 * function to ParamsFunction and dispatches to loadParams or saveParams, and only the get path
 * writes to the response. Action names with no matching constant are reported as illegal commands.
 * Other failures that reach the generic catch are logged with the action and function and wrapped
 * in a SystemErrorException.
 */
package org.cyberix.ems.web.server.module.system;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EditParam;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.module.system.function.ParamsFunction;
import org.cyberix.ems.web.common.monitor.CyberixParams;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.ParamsStorage;

public class ParamsCommander extends Commander
{

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException
    {
        // Declared outside the try and left null until parsed or cast, so the catch can log
        // whichever of the two was reached.
        SystemAction action = null;
        ParamsFunction function = null;
        try
        {
            // valueOf throws IllegalArgumentException for a name with no matching constant, which
            // the first catch turns into an "Illegal command" error. A valid constant other than
            // the two handled ones reaches the default branch instead.
            action = SystemAction.valueOf(command.getAction());
            function = (ParamsFunction) command.getFunction();
            switch (action)
            {
                case GET_PARAMS:
                    loadParams(function, response, logger);
                    break;
                case SET_PARAMS:
                    saveParams(function, logger);
                    break;
                default:
                    throw new SystemErrorException(null, "Unknown command: " + command.getAction());
            }
        }
        catch (IllegalArgumentException e)
        {
            throw new SystemErrorException(null, "Illegal command: " + command.getAction());
        }
        catch (Exception e)
        {
            logger.error("error. action = " + action + "; function = " + function, e);
            throw new SystemErrorException(e, "System error. GUI '", "AlertColor", "' :\n", e);
        }
    }

    private void loadParams(ParamsFunction function, Response response, Logger logger) throws CyberixException
    {
        try
        {
            Collection<EditParam<String>> params = function.getParamsList();
            logger.info("params = %s", params);
            String param1 = function.getParam1();
            logger.info("param1 = %s", param1);
            // A result is placed in the response only when no parameter list is supplied; with a
            // non-null list the method returns without setting anything.
            if (params == null)
            {
                CyberixParams cyberixParams = ParamsStorage.getParams(param1);
                logger.info("cyberixParams = %s", cyberixParams);
                response.setParam(cyberixParams);
            }
        }
        catch (CyberixException se)
        {
            // CyberixException passes through unchanged so its own message reaches the caller;
            // anything else is logged and wrapped.
            throw se;
        }
        catch (Exception e)
        {
            logger.error(Convert.concatObj("error. function = ", function), e);
            throw new SystemErrorException(e, "System error :\n", e);
        }
    }

    private void saveParams(ParamsFunction function, Logger logger) throws CyberixException
    {
        try
        {
            Collection<EditParam<String>> params = function.getParamsList();
            logger.info("params = %s", params);
            String param1 = function.getParam1();
            logger.info("param1 = %s", param1);
            // Passes the list exactly as received, with no null check, together with param1.
            ParamsStorage.setParams(param1, params);
        }
        catch (CyberixException se)
        {
            throw se;
        }
        catch (Exception e)
        {
            logger.error(Convert.concatObj("error. function = ", function), e);
            throw new SystemErrorException(e, "System error :\n", e);
        }
    }
}
