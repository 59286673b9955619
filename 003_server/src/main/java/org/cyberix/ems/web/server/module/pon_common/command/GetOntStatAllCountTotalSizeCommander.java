/*
 * Counts the rows of the ONT statistics AllCount total data that match a client filter. The filter
 * from parameter 0 has its sort order cleared, and OntStatStorage.getAllCountTotalSize computes
 * the count, which is returned as one Integer. CyberixException passes through unchanged, and
 * other errors are wrapped with the count-failure message.
 */
package org.cyberix.ems.web.server.module.pon_common.command;

import javax.swing.SortOrder;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.module.pon_common.db.OntStatStorage;

/**
 * ONT statistics AllCount TotalSize load command
 */
public class GetOntStatAllCountTotalSizeCommander extends Commander {

	@Override
	public void handle(Command c, Response r, Logger log) throws CyberixException {
		log.debug("Start");
		try {
			// A wrong parameter type fails here with a ClassCastException, which is handled by the
			// generic catch.
			FieldFilterManager ffm = (FieldFilterManager) c.getParam(0);
			// load on count
			ffm.setOrder(null, SortOrder.UNSORTED);
			// The order was reset just before this call because only a number is wanted, not an
			// ordered page.
			Integer count = OntStatStorage.getAllCountTotalSize(ffm, log);
			r.addParam(count);
		} catch (CyberixException ex) {
			throw ex;
		} catch (Exception ex) {
				log.error("load list from datbase error: ", ex);
				throw new SystemErrorException(ex, 
					Msg.getMessage("pon_common.server.error.ont.records.count.failure"), " :\n", ex); 
		}
		log.debug("Finish");
	}
}
