/*
 * Answers a TL1 equipment retrieval for the device named by the TID. It first syncs the device if
 * it owns slots. It then runs a shelf-config-list request through the commander that the device's
 * handler registers for that action, and reads the first item of the response. A Vector result
 * becomes a list with one entry per slot, narrowed to a single entry when the AID names a slot.
 * Any other result is returned as one string. createResponse turns the list into the TL1 messages
 * returned to the session.
 */
package org.cyberix.ems.web.server.module.tl1.command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.ISlotsOwner;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.tools.CommonTreeObjTools;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.ObjectHandlerManager;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.tl1.Tl1Session;
import org.cyberix.ems.web.server.module.tl1.Tl1Tools;
import org.cyberix.ems.web.server.module.tl1.Tl1Utils;
import org.cyberix.ems.web.server.module.tl1.message.Tl1InputMessage;
import org.cyberix.ems.web.server.module.tl1.message.Tl1Message;

/**
 *  Обработчик комманды TL1 Retrieve Equipment (RTRV-EQPT)
 *  Получение конфигурации слотов шелфа
 *
 */
public class RetrieveEquipmentCommander extends Tl1Commander {
	public RetrieveEquipmentCommander() {
		super(true,false,false);

		this.moduleConfig = getConfig();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Collection<Tl1Message> handleCommand(Tl1Session session,
												Tl1InputMessage incomingMsg,
												String ctag,
												String tid,
												String aid,
												String data) throws CyberixException {
		List<Tl1Message> msgs = new ArrayList<>();
		try {
			SnmpObj tidObj = TreeContainer.getInstance().getSnmpObjectByName(tid);
			// The device must exist before syncing or querying; checkNull receives the error text
			// in pieces.
			checkNull(tidObj, "Unable to find device by name '", tid, "'.");

			if(tidObj instanceof ISlotsOwner) {
				// Only slot owners are synced here; other device types go straight to the query.
				autoSyncDevice(tidObj, session);
			}
			Object obj = loadShelfConfigList(session, tidObj, incomingMsg);

			List<String> shelfStateList;
			if (obj instanceof Vector) {
				Vector<String> typeVector = (Vector<String>) obj;

				shelfStateList = Tl1Utils.createList(typeVector);
				// slotNum indexes the list directly, so a slotNum of 2 picks the element at index
				// 2. A slotNum of -1 keeps the full list. An index past the end throws
				// IndexOutOfBoundsException, which the generic catch below reports as a system
				// error.
				int slotNum = Tl1Tools.getSlotNumber(aid, true);
				if (slotNum >= 0)  {
					String type = shelfStateList.get(slotNum);
					shelfStateList = new ArrayList<String>(1);
					shelfStateList.add(type);
				}
			} else {
				shelfStateList = new ArrayList<String>(1);
				shelfStateList.add(obj.toString());
			}

			createResponse(msgs, shelfStateList, tid, ctag);
		}
		catch (CyberixException ee) {
			// CyberixException is rethrown unchanged so its own message reaches the TL1 response;
			// every other exception is wrapped with a "System error: " prefix.
			throw ee;
		}
		catch (Exception e) {
			throw new CyberixException (e, "System error: ", e.getMessage());
		}
		return msgs;
	}

	private Object loadShelfConfigList(Tl1Session session,
			SnmpObj tidObj,
			Tl1InputMessage incomingMsg) throws CyberixException {
		// готовим запрос
		Command command = new Command(SystemAction.GET_SHELF_CONFIG_LIST.toString(),
				tidObj.getFullObjType(),
				session.getUser(),
				session.getId()
		);
		// Logging is turned off for this read-only query, and the request is tagged as a
		// device-mode SNMP get on this device's id.
		command.setNeedLogs(false);

		SnmpFunction fun = new SnmpFunction();
		fun.setMode(LogsMode.DEVICE);
		fun.setType(LogsFunction.SNMP_GET);
		fun.setObjId(tidObj.getId());
		fun.setTreeObj(
				CommonTreeObjTools.createCyberixObj(tidObj)
		);

		command.setUseEnLang(true);
		command.setFunction(fun);

		//получаем ответ
		ObjectHandlerManager handlerManager = Server.getInstance().getObjectHandlerManager();
		// The commander is looked up by the action string in the handler for this device. Device
		// types that do not register GET_SHELF_CONFIG_LIST get null and are refused with a
		// MessageException.
		Commander commander = handlerManager.getHandler(tidObj).getCommander(command.getAction());

		if (commander == null) {
			throw new MessageException("Command not allowed for device type " + tidObj.getType());
		}

		Response resp = new Response();
		// The response is filled in place. Its error flag must be checked before reading item 0,
		// because a failed call carries the exception to rethrow.
		commander.handleCommand(command, resp, LogWriter.tl1);

		if (resp.hasError()) {
			throw resp.getException();
		}
		// Only the first response item is used; the caller decides between the Vector and the
		// single-value form.
		Object obj = resp.get(0);
		return obj;
	}
}
