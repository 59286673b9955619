/*
 * Queries a live ONT for its firmware version and returns it as a string parameter. The IP comes
 * from the function description and the device type from its object. The type's generation selects
 * an OntRgUpdater from OntRgUpdateFactory, which is initialised with the IP and then asked for the
 * version. The finally block shuts the updater down whether the query succeeds or fails.
 */
package org.cyberix.ems.web.server.module.pon.common.ont;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.snmp.NteTypes;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.module.pon_ont_rg.OntRgUpdateFactory;
import org.cyberix.ems.web.server.module.pon_ont_rg.OntRgUpdater;

public class GetFwOntVersionCommander extends Commander {

	@Override
	public void handle(Command cmd, Response resp, Logger logger) throws CyberixException {
		logger.debug("Start");
		// The updater is declared outside try so that finally can reach it. It stays null if
		// validation fails before it is created, which is why shutdown is guarded by a null check.
		OntRgUpdater ontMan = null;
		try {
			Function func = cmd.getFunction(); 
			String ip =  func.getDescription();
			if(ip == null) throw new CyberixException(
					Msg.getMessage("pon.fw.ont.error.none_ip")
			);
			// An object that is not an NteTypes causes a ClassCastException, which the generic
			// catch turns into a SystemErrorException.
			NteTypes type = (NteTypes)func.getObject();
			if(type == null) throw new CyberixException(
					Msg.getMessage("pon.fw.ont.error.none_ont_type")
			);
			ontMan = OntRgUpdateFactory.createUpdater(logger, type.getGeneration());
			// init must run before getDeviceVersion, since it gives the updater the IP to query.
			ontMan.init(ip);
			String version = ontMan.getDeviceVersion();
			resp.addParam(version);
		} catch (CyberixException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error(
					"get by telnet request error: ", 
					ex
			);
			throw new SystemErrorException(
					ex, 
					"System error :\n",
					ex
			);
		} finally {
			if(ontMan != null) ontMan.shutdown();
		}
		logger.debug("Finish");
	}
}
