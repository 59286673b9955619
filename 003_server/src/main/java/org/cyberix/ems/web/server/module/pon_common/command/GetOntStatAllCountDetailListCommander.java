/*
 * Loads ONT statistics detail counts from the database, using a field filter passed as the first
 * command parameter. The resulting vector is returned as the single response parameter.
 */
package org.cyberix.ems.web.server.module.pon_common.command;

import java.util.Vector;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.ontStat.OntStatInfo;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.module.pon_common.db.OntStatStorage;

public class GetOntStatAllCountDetailListCommander extends Commander
{
	@Override
	@SuppressWarnings("unchecked")
	public void handle(Command command, Response response, Logger logger) throws CyberixException
	{
		logger.debug("Start");
		try {
			// Parameter 0 must be a FieldFilterManager; any other type fails the cast and is
			// reported as a system error.
			FieldFilterManager sqlFilter = (FieldFilterManager) command.getParam(0);
			Vector<OntStatInfo> result = OntStatStorage.getAllCountDetailList(sqlFilter, logger);
			response.addParam(result);
		} catch (CyberixException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("loaded from database error: ", ex);
			// The exception object itself, not its message text, is appended to the localized
			// failure message.
			throw new SystemErrorException(ex,
				Msg.getMessage("pon_common.server.error.ont.records.failure"), " :\n", ex);
		}
		logger.debug("Finish");
	}
}
