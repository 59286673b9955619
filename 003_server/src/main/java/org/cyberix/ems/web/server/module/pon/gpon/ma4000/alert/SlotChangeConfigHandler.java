package org.cyberix.ems.web.server.module.pon.gpon.ma4000.alert;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.ChangeSlotParamsAlert;
import org.cyberix.ems.web.common.change.ChangeDeviceTools;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.module.pon.ma4000.change.ChangeSlotParams;
import org.cyberix.ems.web.server.LogWriter;

/**
 * Класс обработки аларма Изменение конфигурации слота
 */
public class SlotChangeConfigHandler extends Ma4000ChangeHandler
{
	/**
	 * Конструктор класса
	 */
	public SlotChangeConfigHandler()
	{
	}

	/**
	 * Обработка полученных параметров
	 * @param slotParams - параметры изменения слота
	 * @param ma4000 - узел дерева
	 * @param alertCyberix - входящий трап
	 * @return - аларм изменения слота или null, если изменение не обработано
	 * @throws CyberixException - исключение формата Эликса
	 */
	@Override
	protected ChangeSlotParamsAlert process(ChangeSlotParams slotParams, MA4000Obj ma4000, AlertCyberix alertCyberix)
			throws CyberixException
	{
		LogWriter.alert.info("Start. ChangSlotState server:: slotParams = "+slotParams+"; ma4000 = "+ma4000+"; alertCyberix = "+alertCyberix);
		boolean ok = ChangeDeviceTools.processNewStatusSlot(slotParams, ma4000);

		ChangeSlotParamsAlert result = null;
		// Returns null when processNewStatusSlot reports that the change was not applied.
		if (ok)
		{
			result = ChangeDeviceTools.createChangeSlotParamsAlert(slotParams);
		}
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
			// A missing or short message is not thrown. It is recorded as an error command on the
			// result.
			result.setErrorCommand("Message string is absent");
		}
		else
		{
			// Splits on single spaces, so a double space makes an empty word and shifts the
			// positions. Word 0 is the command, word 2 the slot, word 6 the firmware. For example,
			// "w0 w1 5 w3 w4 w5 2.1" gives slot "5" and firmware "2.1".
			String[] s = message.split(" ");
			// минимум 7 слов, иначе бардак
			if(s.length < 7)
			{
				result.setErrorCommand("There is less then ", 7, " parameters in message '", message, "' (", s.length, ").");
			}
			else
			{
				result.setCommand(s[0]);
				result.setSlotNumber(s[2]);
				result.setFwVersion(s[6]);
			}
		}
		return result;
	}
}
