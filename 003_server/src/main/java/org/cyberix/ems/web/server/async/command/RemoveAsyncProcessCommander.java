/*
 * Command handler that stops and removes each async process whose id is listed in the command's
 * async-process function, passing along the cancelling user's login and host.
 */
package org.cyberix.ems.web.server.async.command;


import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.AsyncProcessFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.command.Commander;

public class RemoveAsyncProcessCommander extends Commander
{
	@SuppressWarnings("unchecked")
	@Override
	public void handle(Command cmd, Response resp, Logger l) throws CyberixException
	{
		LogWriter.ftp.debug("RemoveAsyncProcessCommander: Start");
		AsyncProcessFunction func = (AsyncProcessFunction)cmd.getFunction();
		User cancelUser = cmd.getUser();
		// With no user on the command, empty strings are passed as login and host.
		String login = (cancelUser == null)? "" : cancelUser.getName();
		String ip = (cancelUser == null)? "" : cancelUser.getHost();
		for(Integer id: func.getProcessIdList())
		{
			int processId = id;
			// Ids unknown to the manager are skipped, so stale or repeated ids never reach
			// stopAndRemove.
			if(AsyncProcessManager.getInstance().getInfo(processId) != null)
				AsyncProcessManager.getInstance().stopAndRemove(processId, login, ip, true, null);
		}
		LogWriter.ftp.debug("RemoveAsyncProcessCommander: Finish");
	}
}
