/*
 * Handles MA4000 slot-lost alerts. parseParams builds ChangeSlotParams with the command from the
 * first word of the text, the state fixed to Lost and the slot number from the alert's first
 * message parameter. process applies that status through ChangeDeviceTools and returns a slot
 * change alert only when the status is accepted.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ma4000.alert;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.SlotBoardState;
import org.cyberix.ems.web.common.alert.ChangeAlert;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.change.ChangeDeviceTools;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.module.pon.ma4000.change.ChangeSlotParams;
import org.cyberix.ems.web.server.LogWriter;

/**
 * Класс обработки аларма Потеря слота
 */
public class SlotLostHandler extends Ma4000ChangeHandler
{

	/**
	 * Конструктор класса
	 */
	public SlotLostHandler()
	{
	}

	/**
	 * Процедура обработки алама и получения параметров изменения состояния слота
	 *
	 * @param slotParams - параметры изменения слота
	 * @param ma4000 - узел дерева
	 * @param alertCyberix - входящий трап
	 *
	 * @return - сгенерированный трап или null в случае неудачной обработки
	 */
	@Override
	protected ChangeAlert process(ChangeSlotParams slotParams, MA4000Obj ma4000, AlertCyberix alertCyberix)
			throws CyberixException
	{
		LogWriter.alert.info("Start. ChangSlotState server:: slotParams = "+slotParams+"; ma4000 = "+ma4000+"; alertCyberix = "+alertCyberix);
		ChangeAlert result = null;
		// Unlike the state-change handler, this handler attempts no slot synchronisation, and a
		// rejected status yields null.
		if (ChangeDeviceTools.processNewStatusSlot(slotParams, ma4000))
		{
			result = ChangeDeviceTools.createChangeSlotParamsAlert(slotParams);
		}
		LogWriter.alert.debug("Finish. ChangeDeviceObj = "+result);
		return result;
	}

	@Override
	protected ChangeSlotParams parseParams(AlertCyberix alert) throws CyberixException
	{
		LogWriter.alert.debug("Start.");
		ChangeSlotParams result = new ChangeSlotParams();

		String message = alert.getMessage();
		if(message == null)
		{
			result.setErrorCommand("Message string is missing");
		}
		else
		{
			String[] s = message.split(" ");
			// A message made only of spaces splits to an empty array, and the result then carries
			// neither a command nor an error.
			if(s.length > 0)
			{
				result.setCommand(s[0]);
				// The state does not come from the text, so every parsed alert marks the slot as
				// Lost.
				result.setState(SlotBoardState.Lost.name());
				result.setSlotNumber(Integer.toString(((SnmpAlert) alert).getMessageParam1()));
			}
		}
		return result;
	}
}
