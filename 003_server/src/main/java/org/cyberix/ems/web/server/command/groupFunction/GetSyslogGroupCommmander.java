package org.cyberix.ems.web.server.command.groupFunction;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.oltList.groupFunction.GateSyslogGroupFunction;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.command.Commander;

public class GetSyslogGroupCommmander extends Commander{
	
    /**
     * Get Syslog information for list of device
     * @param command - command from client with function with list of devices
     * @param response - main server response object
     * @param logger - object for logging messages
     */
	@Override
	public void handle(Command command, Response response, Logger logger) throws CyberixException {
		logger.debug("Start GetSyslogGroupCommmander");
	   		// добавление процесса в очередь
	   		GetSyslogGroupProcess process = new GetSyslogGroupProcess(command.getUser(), command.getSessionId(), 
	   		        (GateSyslogGroupFunction)(command.getFunction()));
	   		// Only queues the process. The response stays empty, and syslog results reach the
	   		// client through the process itself.
	   		AsyncProcessManager.getInstance().addProcess(process);
	    logger.debug("Finish GetSyslogGroupCommmander");
	}
}
