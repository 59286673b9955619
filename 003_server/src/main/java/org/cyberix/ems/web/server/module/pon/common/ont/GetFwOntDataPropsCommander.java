/*
 * Returns a newly filled OntUpdateObj, built by PonServerTools.fillOntUpdateObj, as the only
 * response parameter. It is the same kind of object that GetFwOntDataCommander attaches to a found
 * ONT, sent here without any ONT record.
 */
package org.cyberix.ems.web.server.module.pon.common.ont;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.ont.OntUpdateObj;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.module.pon_common.PonServerTools;

public class GetFwOntDataPropsCommander extends Commander {

	@Override
	public void handle(Command command, Response response, Logger logger)
			throws CyberixException {
		logger.info("Start");
		try {
			OntUpdateObj update = new OntUpdateObj();
			PonServerTools.fillOntUpdateObj(update);
			response.addParam(update);
		} catch (Exception ex) {
			logger.error("error: ", ex);
			throw new SystemErrorException(
					ex, 
					"System error :\n",
					ex
			);
		}
		logger.info("Finish");
	}
}
