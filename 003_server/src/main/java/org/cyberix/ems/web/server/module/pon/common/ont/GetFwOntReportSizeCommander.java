/*
 * Answers a command asking how many ONT report rows match the client's field filters. It takes the
 * filter manager from the command, reformats its version filters, sets ordering to unsorted,
 * counts matching rows from the manager's WHERE clause only, and adds the count to the response.
 */
package org.cyberix.ems.web.server.module.pon.common.ont;

import javax.swing.SortOrder;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.DBTools;
import org.cyberix.ems.web.server.db.OntReportStorage;

public class GetFwOntReportSizeCommander extends Commander {

	@Override
	public void handle(Command cmd, Response resp, Logger logger) throws CyberixException {
		logger.debug("Start");
		try {
			// A function of any other type fails this cast, and the generic catch below reports it
			// as a system error.
			FieldFilterFunction func = (FieldFilterFunction)cmd.getFunction();
			FieldFilterManager manager = func.getFiltersManager();
			DBTools.reformatStrVersionFilter(manager);
			manager.setOrder(null, SortOrder.UNSORTED);
	        Integer ontObjSize =  OntReportStorage.getSize(manager.getSqlWhereOnly(), logger);
			resp.addParam(ontObjSize);

		} catch (CyberixException ex) {
			// Application exceptions pass through unchanged so they are not rewrapped as system
			// errors.
			throw ex;
		} catch (Exception ex) {
			logger.error("load list from datbase error: ", ex);
			throw new SystemErrorException(
					ex, 
					"System error :\n",
					ex
			);
		}
		
		logger.debug("Finish");
	}
}
