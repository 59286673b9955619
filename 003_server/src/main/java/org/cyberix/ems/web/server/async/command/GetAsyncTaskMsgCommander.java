/*
 * Command handler that looks up the message stored for the task whose id is the function's object
 * id, and returns it in the response.
 */
package org.cyberix.ems.web.server.async.command;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.tools.StringTools;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.command.Commander;

public class GetAsyncTaskMsgCommander extends Commander
{
	@Override
	public void handle(Command cmd, Response resp, Logger log) throws CyberixException
	{
		String msg = AsyncProcessManager.getInstance().getTaskMsg(cmd.getFunction().getObjId());
		log.debug(() -> "GetAsyncTaskMsgCommander.handle: taskID = " + cmd.getFunction().getObjId() + "; result = \n" + msg);
		// A message that StringTools.isEmpty reports as empty leaves the response without a
		// parameter.
		if(!StringTools.isEmpty(msg))
			resp.setParam(msg);
	}
}
