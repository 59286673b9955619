/*
 * Command handler that returns information on the async processes matching the filters in the
 * command's field-filter function, added to the response as one collection parameter.
 */
package org.cyberix.ems.web.server.async.command;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.command.Commander;

public class GetAsyncProcessCommander extends Commander
{
	@Override
	public void handle(Command cmd, Response resp, Logger log) throws CyberixException
	{
		log.debug("GetAsyncProcessCommander.handle: Start.");
		// Expects a FieldFilterFunction; any other function type fails this cast with
		// ClassCastException.
		FieldFilterFunction func = (FieldFilterFunction)cmd.getFunction();
		Collection<ProcessInfo> data = AsyncProcessManager.getInstance().
						getAllInfo(func.getFiltersManager(), false);
		resp.addParam(data);
		log.debug("GetAsyncProcessCommander: Finish");
	}
}
