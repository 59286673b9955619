/*
 * Stores a new update flag for one ONT and echoes the flag back in the response. The function's
 * object id gives the ONT id, and its payload is a pair whose second value is the flag;
 * OntStorage.changeFlag writes it. A CyberixException passes through unchanged, and any other
 * exception is logged and wrapped in a SystemErrorException.
 */
package org.cyberix.ems.web.server.module.pon.common.ont;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.CyberixPair;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.OntStorage;

/**
 * Commander for setting the update flag of an ONT
 * 
 */
public class SetUpdateFlagCommander extends Commander {
	
	@Override
	public void handle(Command command, Response response, Logger logger)
			throws CyberixException {
		
		logger.debug("Start");
		
		try {
			OntFunction function = (OntFunction) command.getFunction();					//{ontId, { ID ONT, FLAG }}			
			int ontId = function.getObjId();
			@SuppressWarnings("unchecked")
			CyberixPair<Integer, Integer> flagsInfo = (CyberixPair<Integer, Integer>) function.getObject();
			// Only the second element of the pair is read here.
			int flag = flagsInfo.getParam2();
			
			logger.info("ontId = %d, flag = %d", ontId, flag);
			
			OntStorage.changeFlag(ontId, flag, logger);
			response.setParam(flag);
		} catch (CyberixException ex) {
			throw ex;
		} catch (Exception e) {
			logger.error("error: ", e);
			throw new SystemErrorException(e, "System error :\n", e);
		}
		
		logger.debug("Finish");
	}	
}
