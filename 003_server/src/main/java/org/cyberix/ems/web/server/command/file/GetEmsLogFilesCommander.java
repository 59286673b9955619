/*
 * Handles the EMS log request. It builds a GetEmsLogFilesAsyncProcess for the command's user,
 * session and function, names it with a localized label, and hands it to AsyncProcessManager.
 * handle returns without waiting for the archive to be built.
 */
package org.cyberix.ems.web.server.command.file;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.command.Commander;

public class GetEmsLogFilesCommander extends Commander {

	@Override
	public void handle(Command command, Response response, Logger logger) throws CyberixException {
		Function function = command.getFunction();
		
		String processName = Msg.getMessage("system.file.async_panel.get_ems_logs");
		GetEmsLogFilesAsyncProcess asyncProcess = new GetEmsLogFilesAsyncProcess(
				command.getUser(), command.getSessionId(), processName, function);
		AsyncProcessManager.getInstance().addProcess(asyncProcess, 4);
	}

}
