/*
 * Registers a new hardware model and prepares the command for the audit log. handle stores the
 * model taken from the AcsHardwareFunction and returns the new id as the response parameter. It
 * then fills in a default description, the name field and the ACS add mode on the function, and
 * marks the command as needing logs. Last, it bumps a composite change counter.
 */
package org.cyberix.ems.web.server.module.acs.commander.hardware;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.module.acs.function.AcsHardwareFunction;
import org.cyberix.ems.web.common.module.acs.info.FileField;
import org.cyberix.ems.web.common.module.acs.items.HardwareModelItem;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeChangeCounterStorage;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeHardwareModelStorage;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

public class AddHardwareCommander extends AcsCommander {
	
	/**
	 * Конструктор для обработки нового оборудования.
	 */
	public AddHardwareCommander() {
		super();
	}

	@Override
	public void handle(Command command, Response response, Logger l) throws CyberixException {
		l.debug("Start");
		HardwareModelItem hwItem = null;
		try {
			AcsHardwareFunction function = (AcsHardwareFunction)command.getFunction();
			hwItem = function.getHwItem();
			l.debug("hwItem = %s", hwItem);
			
			int id = CpeHardwareModelStorage.getInstance().addHardwareModel(hwItem, l);
			response.setParam(id);
			
			// A description supplied by the caller is kept; only a null one gets the localized
			// default.
			if(function.getDescription() == null)
				function.setDescription(Msg.getMessage("acs.commander.hardware.addhw", hwItem.getId()));
			// Null is passed as the previous value because a new model has no earlier name.
			function.addEdit(FileField.NAME.getName(), null, hwItem.getName());
			// Logging fields are set only after the model was stored, so a failed add leaves the
			// command unmarked.
			command.setNeedLogs(true);
			function.setMode(LogsMode.ACS);
			function.setType(LogsFunction.ADD);
            // позиция обновляемого составного счётчика
            int[] counters = new int[] { 5 };	
            
			// This runs last. If it fails, the model stays stored, but the error still reaches the
			// caller as a wrapped exception.
			CpeChangeCounterStorage.getInstance().updateCompositeCounter(counters);
	
		} catch (CyberixException se) {
			throw se;
		} catch(Exception e) {
			l.error(Convert.concatObj("error. hwItem = ", hwItem), e);
			throw new CyberixException(e, Msg.getMessage(
					"acs.commander.hardware.createhardware"),
					e); 
		}
	}

}
