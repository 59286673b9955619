package org.cyberix.ems.web.server.module.pon.common.ont;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.OntStorage;

/**
 * Resets the ONT error and update counters in storage and returns the affected row count.
 * CyberixException passes through; anything else is logged and wrapped in SystemErrorException.
 */
public class OntDataResetCountersCommander extends Commander {
	@Override
	public void handle(Command command, Response response, Logger logger)
		throws CyberixException {
		logger.debug("Start");
		try {
		    int rowSize = OntStorage.resetErrorUpdateCounters(logger);
            response.setParam(rowSize);            
        } catch (CyberixException ex ) {
            throw ex;            
        } catch (Exception e) {
            logger.error("error: ", e);
            throw new SystemErrorException(e, new Object[]{"System error :\n", e});
        }
        logger.debug("Finish");
	}
}
