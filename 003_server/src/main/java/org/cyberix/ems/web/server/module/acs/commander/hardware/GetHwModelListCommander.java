/*
 * Returns the hardware models known for one CPE hardware class. handle takes the class from the
 * CpeFunction and stops with a message if it is absent. Otherwise it puts the collection from
 * CpeHardwareModelStorage into the response unchanged.
 */
package org.cyberix.ems.web.server.module.acs.commander.hardware;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.CpeFunction;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.items.HardwareModelItem;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeHardwareModelStorage;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

public class GetHwModelListCommander extends AcsCommander {
	
	/**
	 * Конструктор для обработки получения списка моделей оборудования.
	 */
	public GetHwModelListCommander() {
		super();
	}

	@Override
	public void handle(Command command, Response response, Logger l) throws CyberixException {
		LogWriter.l.debug("Start");
		try {
			CpeFunction function = (CpeFunction)command.getFunction();
			CpeHwClass cpeClassName = function.getCpeClass();
			l.debug("cpeClassName = %s", cpeClassName);
			if(cpeClassName == null) throw new MessageException("Не задан HWC!");
			
			Collection<HardwareModelItem> dbList = CpeHardwareModelStorage.getInstance().
					getProductClassListForHwc(cpeClassName, l);
			// An empty result is not turned into an error; whatever collection the storage returns
			// goes to the client.
			response.setParam(dbList);
	
		} catch (CyberixException se) {
			throw se;
		} catch (Exception e) {
			// Unexpected failures, including a function of the wrong type, are logged and rethrown
			// as SystemErrorException with a localized message. A CyberixException passes through
			// untouched.
			l.error("err", e);
			throw new SystemErrorException(e, Msg.getMessage(
					"acs.commander.hardware.getproductclasslist"),
					e); 
		}
	}
	
}
