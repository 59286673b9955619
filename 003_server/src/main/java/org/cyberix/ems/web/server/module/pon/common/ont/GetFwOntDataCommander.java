/*
 * Looks up one ONT record by its PON MAC and OLT id and returns it as the response parameter, with
 * update properties attached. The MAC comes from the function's description and the OLT id from
 * its object id. Both are spliced into a WHERE clause for OntStorage.get. No match gives a null
 * parameter, one match gives that record, and more than one match is refused with error code 300.
 */
package org.cyberix.ems.web.server.module.pon.common.ont;

import java.util.Vector;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.ont.OntUpdateObj;
import org.cyberix.ems.web.common.ont.fw.FwOntInfo;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.OntStorage;
import org.cyberix.ems.web.server.module.pon_common.PonServerTools;

public class GetFwOntDataCommander extends Commander {

	@Override
	public void handle(Command command, Response response, Logger logger)
			throws CyberixException {
		logger.debug("Start");
		try {
			Function func = command.getFunction();
			String mac = func.getDescription();
			Integer oltId = func.getObjId();
			// quotes in the MAC are doubled so it stays inside the SQL literal
			String sqlFilter = Convert.concatObj(" WHERE PON_MAC = '",
					mac == null ? null : mac.replace("'", "''"),
					"' AND PON_OLT_ID = ", oltId, " ");
	        Vector<FwOntInfo> ontObj =  OntStorage.get(sqlFilter, logger);
	        FwOntInfo ont;
	        int numObjs = ontObj.size();
	        // The outcome depends on the row count. For example, 2 rows for the same MAC and OLT
	        // raise the double_mac message filled with the mac, 2 and the oltId.
	        switch (numObjs) {
		        case 0: 
		        	ont = null;
		        	break;
		        case 1: 
		        	ont = ontObj.get(0);
		        	break;
		        default: throw new CyberixException(
		        	300,
		        	Msg.getMessage("pon.fw.ont.error.double_mac", mac, numObjs, oltId)
		        );
	        }
			// The update object is filled even when no ONT was found, but it is attached only to a
			// found record.
			OntUpdateObj update = new OntUpdateObj();
			PonServerTools.fillOntUpdateObj(update);
			if(ont != null) ont.setOntUpdateObj(update);
			response.addParam(ont);
		} catch (CyberixException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error(Convert.concatObj(
				"loaded from database error: ", 
				"command = ", command)
			, ex);
			throw new SystemErrorException(
					ex, 
					"System error :\n",
					ex
			);
		}

		logger.debug("Finish");
	}
}
