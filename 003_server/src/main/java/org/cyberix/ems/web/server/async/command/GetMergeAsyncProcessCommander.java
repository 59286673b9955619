/*
 * Command handler that asks the process manager for merged process information for the caller's
 * session, filtered by the command's field filters, and returns it when it is not empty.
 */
package org.cyberix.ems.web.server.async.command;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.async.AsyncMergeObject;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.command.Commander;

public class GetMergeAsyncProcessCommander extends Commander
{
	@Override
	public void handle(Command cmd, Response resp, Logger log) throws CyberixException 
	{
        Function func = cmd.getFunction();
        // Functions of any other type are ignored, leaving the response untouched.
        if(func instanceof FieldFilterFunction)
        {
        	FieldFilterFunction filterFunc = (FieldFilterFunction) func;
        	AsyncMergeObject mergeObject = AsyncProcessManager.getInstance().
        			getMergeInfo(filterFunc.getFiltersManager(), cmd.getSessionId());
            // An empty merge object is not sent, so the client receives no parameter; getMergeInfo
            // must return a non-null object here.
            if(!mergeObject.isEmpty())
                resp.setParam(mergeObject);
        }
	}
}
