/*
 * Command handler that asks the process manager to interrupt the process whose id is the
 * function's object id, passing along the cancelling user's login and host.
 */
package org.cyberix.ems.web.server.async.command;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.command.Commander;

public class StopAsyncProcessCommander extends Commander
{
	@Override
	public void handle(Command cmd, Response resp, Logger l) throws CyberixException
	{
		LogWriter.ftp.debug("StopAsyncProcessCommander: Start");
		Function func = cmd.getFunction();
		Integer processId = func.getObjId();
		User cancelUser = cmd.getUser();
		// A command without a user passes empty strings for login and host.
		String login = (cancelUser == null)? "" : cancelUser.getName();
		String ip = (cancelUser == null)? "" : cancelUser.getHost();
		AsyncProcessManager.getInstance().interrupt(processId, login, ip);
		LogWriter.ftp.debug("StopAsyncProcessCommander: Finish");
	}
}
