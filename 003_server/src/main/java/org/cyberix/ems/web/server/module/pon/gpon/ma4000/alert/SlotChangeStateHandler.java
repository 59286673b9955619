/*
 * Handles MA4000 slot state-change alerts. parseParams reads the command and the new state from
 * the alert text, and it takes the slot number from the alert's first message parameter. process
 * applies that state to the MA4000 tree object through ChangeDeviceTools. When the change is
 * accepted and the new state is Operational, process also tries to synchronise the slot itself. A
 * failed synchronisation is only logged, so the change alert is still returned.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ma4000.alert;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.SlotBoardState;
import org.cyberix.ems.web.common.alert.ChangeAlert;
import org.cyberix.ems.web.common.alert.ChangeSlotParamsAlert;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.change.ChangeDeviceTools;
import org.cyberix.ems.web.common.data.CauseEnum;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.module.pon.ma4000.change.ChangeSlotParams;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.ObjectHandler;

/**
 * Класс обработки аларма Изменение состояния слота
 */
public class SlotChangeStateHandler extends Ma4000ChangeHandler
{

	/**
	 * Конструктор класса
	 */
	public SlotChangeStateHandler()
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
		LogWriter.alert.debug("Start. ChangSlotState server:: slotParams = "+slotParams+"; alert = "+alertCyberix);
		boolean ok = ChangeDeviceTools.processNewStatusSlot(slotParams, ma4000);
		LogWriter.alert.debug("ChangSlotState server:: processNewStatusSlot ok = "+ok);

		ChangeSlotParamsAlert result = null;
		if (ok)
		{
			result = ChangeDeviceTools.createChangeSlotParamsAlert(slotParams);
			// если перевод в OPERATIONAL, то
			// запускаем попытку синхронизации такого слота
			if (slotParams.getState() == SlotBoardState.Operational)
			{
				try
				{
					// ok is reused here for the server-wide permission to sync after add or
					// connect. result is already built, so a false value only skips the sync.
					ok = Server.getInstance().isSyncDeviceAfterAddOrConnectOk();
					// ok - показатель что разрешена синх.слота + NE
					if(ok)
					{
						SnmpObj slot = ma4000.getSlot(slotParams.getSlotNumber() + 1);
						// The handler is chosen by the slot's type. A null slot or any failure
						// during the sync ends in the catch below.
						ObjectHandler objectHandler = Server.getInstance().getObjectHandlerManager()
								.getHandler(slot.getType());

						// если для объекта найден обработчик, синхронизируем его
						if (objectHandler != null)
						{
							final ProcessContext context = new ProcessContext(EmsSessionType.MONITORS, CauseEnum.EmptyMessage);
							objectHandler.sync(slot, null, LogWriter.l, context);

							// The tree object is attached to the alert only when a sync was
							// actually started.
							result.setTreeObj(ma4000);
						}
					}
				}
				catch(Exception e)
				{
					LogWriter.l.error(
							Convert.concatObj("SlotChangeState error. slotParams = ", slotParams,
							"; ma4000 = ", ma4000, "; alert = ", alertCyberix,
							"; create ChangeDeviceObj = ", result), e);
				}
			}
		}
		LogWriter.alert.debug("Finish. ChangeDeviceObj = "+result);
		return result;
	}

	@Override
	protected ChangeSlotParams parseParams(AlertCyberix alert) throws CyberixException
	{
		// "---" marks that no state word has been found yet.
		String state = "---";
		LogWriter.alert.debug("Start.");
		ChangeSlotParams result = new ChangeSlotParams();

		String message = alert.getMessage();
		if(message == null)
		{
			result.setErrorCommand("Message string is missing");
		}
		else
		{
			String[] sp = message.split(" ");

			// пытаемся найти следующее(после state) слово, а не 3-е
			if (sp.length >= 4)
			{
				int i = 0;
				// Takes the word after the first "state" token. For the words "a b state up x",
				// state becomes "up". If "state" is the last word, the loop stops with state still
				// unset.
				for (String s : sp)
				{
					if (s.equals("state"))
					{
						if (sp.length > i + 1)
						{
							state = sp[i + 1];
						}
						break;
					}
					i++;
				}

				// Falls back to the fourth word when no usable "state" token exists. split(" ")
				// keeps empty tokens where there are double spaces, and these shift this position.
				if (state.equals("---") && sp.length > 3)
				{
					state = sp[3];
				}

				result.setCommand(sp[0]);
				result.setState(state);
				result.setSlotNumber(Integer.toString(((SnmpAlert) alert).getMessageParam1()));
			}
			else
			{
				// A message of fewer than four words is recorded as an error command rather than
				// thrown.
				result.setErrorCommand("Unknown message format '",message,"'.");
			}
		}
		return result;
	}
}
