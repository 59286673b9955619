/*
 * Performs a TL1 sync of a device or one of its slots. The Tl1SetCommander base is constructed
 * with the SYNC action name and calls handleSetCommand with the resolved device. autoSyncDevice
 * runs first. Only when it returns false is a sync command built for the device or the AID's slot
 * and dispatched through the ObjectHandlerManager. Either way, success returns a single COMPLD
 * response that echoes the AID.
 */
package org.cyberix.ems.web.server.module.tl1.command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.ISlotsOwner;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.command.SlotFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgKeyException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.ObjectHandlerManager;
import org.cyberix.ems.web.server.module.tl1.Tl1Session;
import org.cyberix.ems.web.server.module.tl1.Tl1Tools;
import org.cyberix.ems.web.server.module.tl1.message.Tl1InputMessage;
import org.cyberix.ems.web.server.module.tl1.message.Tl1Message;
import org.cyberix.ems.web.server.module.tl1.message.Tl1ResponseMessage;

/**
 *
 * Обработчик комманды TL1 Sync
 * Синхронизация устройства или его слота
 *
 */
public class SyncNeCommander extends Tl1SetCommander {

	public SyncNeCommander() {
		super(true, false, false, SystemAction.SYNC.toString());
	}

	@Override
	protected Collection<Tl1Message> handleSetCommand(Tl1Session session,
													  Tl1InputMessage incomingMsg,
													  SnmpObj tidObj)	throws CyberixException {
		String aid = incomingMsg.getAid();

		List<Tl1Message> msgs = new ArrayList<>();
		Tl1ResponseMessage msg;
		try {
			// синхронизация
			boolean needSyncObj = autoSyncDevice(tidObj, session);
			// When autoSyncDevice returns true, the explicit sync is skipped and COMPLD is still
			// sent.
			if (!needSyncObj) {
				int slotNum = Tl1Tools.getSlotNumber(aid, true);

				LogWriter.tl1.debug("slotNumber result = %d", slotNum);

				SnmpObj selObj;

				if (slotNum != -1) {
					if (tidObj instanceof ISlotsOwner) {
						// The AID slot number is zero-based while getSlot is 1-based, so AID slot
						// 0 selects getSlot(1).
						selObj = ((ISlotsOwner) tidObj).getSlot(slotNum + 1); //номера слотов начинаются с 1
					} else {
						throw new CyberixException(4000,
								String.format("Device %s has no slots", incomingMsg.getTid()));
					}
				} else {
					selObj = tidObj;
				}
				processCommand(session, tidObj, selObj, slotNum);
			}
			msg = Tl1Tools.createResponseMessage(incomingMsg, "COMPLD", null);
			msg.addData(aid);
		} catch (MsgKeyException ee) {
			// Each failure is rethrown as a new CyberixException prefixed with ". "; a
			// MsgKeyException contributes its default message text.
			throw new CyberixException(ee, ". ", ee.getDefMessage());
		} catch (CyberixException ee) {
			throw new CyberixException(ee, ". ", ee.getMessage());
		} catch (Exception e) {
			throw new CyberixException(e, "System error: ", e.getMessage());
		}
		// Reached only when the try block completed, so msg is always set here.
		msgs.add(msg);
		return msgs;
	}

	/**
	 * Builds a sync Command typed by the selected object and dispatches it through the handler
	 * manager for that object. The function always carries the parent device id. For a slot target
	 * it also carries the zero-based slot number and the slot's full type.
	 */
	private void processCommand(Tl1Session session, SnmpObj tidObj, SnmpObj selObj, int slotNum) throws Exception {
		SlotFunction fun = new SlotFunction();

		LogWriter.tl1.debug("start");

		// готовим запрос
		Command command = new Command(getAction(), selObj.getFullObjType(),
				session.getUser(),
				session.getId()
		);

		// Asks the server to lock the target object while the command runs.
		command.setNeedLockObjOnServer(true);

		fun.setObjId(tidObj.getId());
		// With slotNum -1 the slot fields stay unset, so the command addresses the whole device.
		if (slotNum >= 0) {
			fun.setSlotNumber(slotNum);
			fun.setFullDeviceType(selObj.getFullObjType());
		}

		command.setFunction(fun);

		ObjectHandlerManager handlerManager = Server.getInstance().getObjectHandlerManager();
		handlerManager.handleCommand(selObj, command, LogWriter.tl1);
	}
}
