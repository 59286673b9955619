/*
 * Answers TL1 inventory retrieval by formatting the board state and type held by the device
 * object's slots, after an auto-sync of the device. Only slot owners are supported. With no slot
 * in the AID, each occupied slot gives one line. With a slot named, that slot's line is returned,
 * or an error if the slot is absent.
 */
package org.cyberix.ems.web.server.module.tl1.command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.cyberix.ems.web.common.ISlotsOwner;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.obj.slot.SlotObj;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.tl1.Tl1Session;
import org.cyberix.ems.web.server.module.tl1.Tl1Tools;
import org.cyberix.ems.web.server.module.tl1.message.Tl1InputMessage;
import org.cyberix.ems.web.server.module.tl1.message.Tl1Message;

/**
 *  Обработчик комманды TL1 Retrieve Inventory (RTRV-INV)
 *	Получение статуса шелфов и слотов
 *
 */
public class RetrieveInventoryCommander extends Tl1Commander {

	public RetrieveInventoryCommander() {
		super(true, false, false);

		moduleConfig = getConfig();

		setPonCommonWork(true);
	}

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
			// The slot number is parsed before the device check; -1 means the AID names no slot.
			int slotNum = Tl1Tools.getSlotNumber(aid, true);

			checkNull(tidObj, "Unable to find device by name '", tid, "'.");

			autoSyncDevice(tidObj, session);

			List<String> shelfStateList = getShelfStateList(tidObj, slotNum);

			createResponse(msgs, shelfStateList, tid,  ctag);
		}
		catch (CyberixException ee) {
			throw ee;
		}
		catch (Exception e) {
			throw new CyberixException (e, "System error: ", e);
		}
		return msgs;
	}

	private List<String> getShelfStateList(SnmpObj tidObj, int slotNum) throws CyberixException {
		if (tidObj instanceof ISlotsOwner) {
			ISlotsOwner slotsOwner = (ISlotsOwner) tidObj;
			int slotsSize = slotsOwner.getSlotsSize();
			StringBuilder sb = new StringBuilder();

			// getSlot is 1-based, so the loop runs 1..slotsSize inclusive. Empty slots are
			// skipped, so the result can be shorter than slotsSize or empty.
			if (slotNum == -1) { //слот не указан, выводим все слоты
				List<String> result = new ArrayList<>();
				for (int i = 1; i <= slotsSize; i++) {
					if (writeSlotInfo(sb, slotsOwner, i)) {
						result.add(sb.toString());
					}
				}
				return result;
			} else {
				// AID slot numbers are zero-based: slotNum 3 reads getSlot(4) and is labelled
				// SLOT-3.
				boolean hasSlot = writeSlotInfo(sb, slotsOwner, slotNum+1);
				if (hasSlot) {
					return Collections.singletonList(sb.toString());
				} else {
					// The error reports the zero-based number given in the AID.
					throw new MessageException("Device '" + tidObj.getName() + "' has not slot " + slotNum);
				}
			}
		} else {
			throw new MessageException("Command not allowed for device type " + tidObj.getType());
		}
	}

	/**
	 * Reuses the caller's builder: it is cleared and the label is written before the null check,
	 * so its contents only count when true is returned. For example, slot 1 gives
	 * "SLOT-0:BoardState=...,Type=...". BoardState is only added when the slot is a SlotObj.
	 */
	private boolean writeSlotInfo(StringBuilder sb, ISlotsOwner slotsOwner, int slotNum) throws CyberixException {
		sb.setLength(0);
		sb.append("SLOT-").append(slotNum-1).append(":");

		TreeObj slotObj = slotsOwner.getSlot(slotNum);
		if (slotObj == null) {
			return false;
		}

		if (slotObj instanceof SlotObj) {
			String bst = ((SlotObj) slotObj).getBoardState();
			sb.append("BoardState=").append(bst).append(",");
		}

		sb.append("Type=").append(slotObj.getType());
		return true;
	}
}
