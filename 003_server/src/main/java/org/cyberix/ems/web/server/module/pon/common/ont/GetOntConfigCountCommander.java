/*
 * Returns the number of stored events that match the ONT configure request, as counted by
 * EventDB.countByMessageAndOid, as a single Long parameter.
 */
package org.cyberix.ems.web.server.module.pon.common.ont;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.OntConfigureFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.EventDB;

public class GetOntConfigCountCommander extends Commander {

	@Override
	public void handle(Command command, Response response, Logger logger)
			throws CyberixException {
		logger.debug("Start");
		// Both values are held outside try only for the final debug line. Of the two, only the
		// counter is sent to the client.
		String ontSerialNumber = null;
		Long configCounter = null;
		try {
			OntConfigureFunction func = (OntConfigureFunction) command.getFunction();
			ontSerialNumber = func.getSerialNumber();
			configCounter = EventDB.countByMessageAndOid(func, logger);
			response.addParam(configCounter);
		} catch (CyberixException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("loaded from database error: ", ex);
			throw new SystemErrorException(
					ex, 
					"System error :\n",
					ex
			);
		}
		// This line is reached only on success, so the counter has been set here. The serial
		// number can still be null if the function carries none.
		logger.debug("Finish. ONT SerialNumber:%s, configCounter:%d", ontSerialNumber, configCounter);
	}
}
