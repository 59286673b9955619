/*
 * Returns every ONT record that matches the client's field filters, as one Vector parameter. The
 * filter manager comes from the command's FieldFilterFunction. DBTools.reformatStrVersionFilter
 * rewrites its version filters, and the full WHERE clause from getSqlWhere is then passed to
 * OntStorage.get.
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
import org.cyberix.ems.web.common.ont.fw.FwOntInfo;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.DBTools;
import org.cyberix.ems.web.server.db.OntStorage;

public class GetFwOntDataListCommander extends Commander {

	@Override
	public void handle(Command command, Response response, Logger logger)
			throws CyberixException {
		logger.info("Start");
		try {
			// If the command carries another Function type, the cast throws ClassCastException.
			// The generic catch turns it into a SystemErrorException.
			FieldFilterFunction func = (FieldFilterFunction)command.getFunction();
			FieldFilterManager filterM = func.getFiltersManager();
			// This call changes filterM, so it must run before getSqlWhere for the SQL to use the
			// reformatted version filter.
			DBTools.reformatStrVersionFilter(filterM);
	        Vector<FwOntInfo> ontObj =  OntStorage.get(filterM.getSqlWhere(), logger);
			response.addParam(ontObj);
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
		logger.info("Finish");
	}
}
