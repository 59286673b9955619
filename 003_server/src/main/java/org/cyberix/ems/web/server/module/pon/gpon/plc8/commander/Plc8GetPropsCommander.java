/*
 * Answers property requests for a PLC8 module by delegating to the SnmpPlc8Handler passed to the
 * constructor. Only the GET_GENERAL action is accepted, and its function must carry a slot number.
 * The object's SNMP parameters and that slot go to the handler, which returns the property map.
 */
package org.cyberix.ems.web.server.module.pon.gpon.plc8.commander;

import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.command.SlotFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.PonAction;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.command.GetPropsCommander;
import org.cyberix.ems.web.server.command.pon.plc8.commander.SnmpPlc8Handler;
import org.cyberix.ems.web.server.tools.ServerSnmpTools;

/**
 * Получение параметров модуля PLC8.
 */
public class Plc8GetPropsCommander extends GetPropsCommander {

	private SnmpPlc8Handler handler;

	/**
	 * Конструктор.
	 *
	 * @param handler handler
	 */
	public Plc8GetPropsCommander(SnmpPlc8Handler handler) {
		this.handler = handler;
	}

	/**
	 * Получение параметров.
	 *
	 * @param command command
	 * @param response response
	 * @param logger logger
	 */
	@Override
	protected Map<String, PropItem> handleGetParams(Command command, Response response, Logger logger)
			throws CyberixException {
		String action = command.getAction();
		command.getObjectType();
		Function function = command.getFunction();
		logger.debug("Plc8GetPropsCommander: action = %s; function = %s", action, function);
		// Any action other than GET_GENERAL falls through to the unknown-action MessageException
		// at the end.
		if (action.equals(PonAction.GET_GENERAL.toString())) {
			// SNMP parameters are looked up from the function's object ID before the slot check.
			// Their lookup therefore runs even when the request is then rejected for having no
			// slot.
			SnmpParams snmpParams = ServerSnmpTools.getSnmpParams(function.getObjId(), logger);
			if (function instanceof SlotFunction) {
				int slotNumber = ((SlotFunction) function).getSlotNumber();
				return handler.getGeneral(snmpParams, slotNumber, logger);
			} else {
				// A plain Function carries no slot, so a general request cannot be resolved to a
				// module.
				throw new MessageException("No slot number specified.");
			}
		} else {
			throw new MessageException((Msg.getMessage("system.gui.error.action.unknown")), " '", action,
					"/Plc8GetPropsCommander'.");

		}

	}
}
