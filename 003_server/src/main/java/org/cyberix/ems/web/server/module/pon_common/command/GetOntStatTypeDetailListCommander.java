/*
 * Loads the ONT statistics type detail rows for a client filter as a Vector of OntStatTypeInfo.
 * The FieldFilterManager from parameter 0 is passed to OntStatStorage.getTypeDetailList as
 * received, so the client's sort order applies. CyberixException passes through, and other errors
 * are logged and wrapped with the records-failure message.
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
import org.cyberix.ems.web.common.module.pon.ontStat.type.OntStatTypeInfo;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.module.pon_common.db.OntStatStorage;

/**
 * ONT statistics typeDetail load command
 */
public class GetOntStatTypeDetailListCommander extends Commander {
	@Override
	public void handle(Command c, Response r, Logger log) throws CyberixException {
		log.debug("Start");
		try {
	    	FieldFilterManager ffm = (FieldFilterManager) c.getParam(0);
			// load from database
	    	Vector<OntStatTypeInfo> obj = OntStatStorage.getTypeDetailList(ffm, log);
			r.addParam(obj);
		} catch (CyberixException ex) {
			// Rethrowing keeps a CyberixException from being wrapped again below.
			throw ex;
		} catch (Exception ex) {
			log.error("loaded from database error: ", ex);
			throw new SystemErrorException(ex, 
					Msg.getMessage("pon_common.server.error.ont.records.failure"), " :\n", ex); 
		}
		log.debug("Finish");
	}
}
