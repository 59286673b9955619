/*
 * Resets the stored error-update counters, then refreshes ONT firmware statuses and reports how
 * many rows changed. updateStatuses returns two counts. The first is added to the response and to
 * the description labelled nte-rg14:revb, and the second labelled nte-rg14, in that order.
 */
package org.cyberix.ems.web.server.module.pon.common.ont;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.OntStorage;

/**
 * Commander for update ONT statuses
 * 
 */
public class UpdateStatusesCommander extends Commander {

	@Override
	public void handle(Command command, Response response, Logger logger)
			throws CyberixException {
		
		logger.debug("Start");
		
		try {
			OntStorage.resetErrorUpdateCounters(logger);
			
			// Indexes 0 and 1 are read, so the returned array must hold at least two counts.
			int[] updateRows = OntStorage.updateStatuses(logger);
			
			response.addParam(updateRows[0]);
			response.addParam(updateRows[1]);
			
			Function function = command.getFunction();
			// With counts 3 and 5 the description becomes "<old description>. <title>: 3
			// nte-rg14:revb, 5 nte-rg14".
			if(function != null) {
				function.setDescription(Convert.concatObj(function.getDescription(),
						". ", Msg.getMessage("pon.fw.ont.msg.update.title"), ": ",
						updateRows[0], " nte-rg14:revb, ", updateRows[1], " nte-rg14"));
			}
		} catch (CyberixException ex) {
			throw ex;
		} catch (Exception e) {
			logger.error("error: ", e);
			throw new SystemErrorException(e, "System error :\n", e);
		}
		
		logger.debug("Finish");
	}	
}
