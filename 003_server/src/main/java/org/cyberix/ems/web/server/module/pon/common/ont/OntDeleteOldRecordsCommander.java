package org.cyberix.ems.web.server.module.pon.common.ont;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.OntStorage;

/**
 * Команда удаляет записи ONT старше 5 дней
 *
 */
public class OntDeleteOldRecordsCommander extends Commander {
	@Override
	public void handle(Command command, Response response, Logger logger)
		throws CyberixException {
		logger.debug("Start");
		try {
            // The age limit is fixed at 5 days, and the number of deleted rows goes back as the
            // response parameter. CyberixException passes through; other errors are wrapped in
            // SystemErrorException.
            int rowSize = OntStorage.deleteOldRecordsByDays(5 , logger);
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
