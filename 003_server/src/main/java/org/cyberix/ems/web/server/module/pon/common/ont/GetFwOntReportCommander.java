/*
 * Returns the firmware report rows that match the client's field filters, read through
 * OntReportStorage.get. As in the ONT list query, version filters are reformatted by DBTools
 * before the full WHERE clause is built. The whole Vector is sent as one parameter.
 */
package org.cyberix.ems.web.server.module.pon.common.ont;

import java.util.Vector;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.ont.report.FwOntReportInfo;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.DBTools;
import org.cyberix.ems.web.server.db.OntReportStorage;

public class GetFwOntReportCommander extends Commander {

	@Override
	public void handle(Command cmd, Response resp, Logger logger) throws CyberixException {
		logger.debug("Start");
		try {
			FieldFilterFunction func = (FieldFilterFunction)cmd.getFunction();
			FieldFilterManager filterM = func.getFiltersManager();
			// This call changes filterM, so it must come before the debug line and getSqlWhere for
			// both to reflect the rewritten version filter.
			DBTools.reformatStrVersionFilter(filterM);
			logger.debug("GetFwOntReportCommander: filter = %s", filterM);
	        Vector<FwOntReportInfo> ontObj =  OntReportStorage.get(filterM.getSqlWhere(), logger);
			resp.addParam(ontObj);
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
		logger.debug("Finish");
	}
}
