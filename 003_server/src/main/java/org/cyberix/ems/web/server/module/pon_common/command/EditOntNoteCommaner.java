/*
 * Handles the ONT_NOTE command by taking the first ONT from the command's ONT list and saving its
 * note and note date. The note is written to the database first, then copied into the matching ONT
 * of the in-memory device tree. If the tree lookup fails, only an error is logged and the database
 * change stays. CyberixException passes through unchanged; any other exception is logged and
 * wrapped as a SystemErrorException.
 */
package org.cyberix.ems.web.server.module.pon_common.command;

import java.util.Collection;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.OntListFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.OntStorageInsert;

public class EditOntNoteCommaner extends Commander
{
	@Override
	public void handle(Command command, Response response, Logger logger)
		throws CyberixException
	{
		logger.debug("Start");

		try
		{
			// A null action would throw NullPointerException here, which is reported as a system
			// error rather than as an unknown command.
			if (!command.getAction().equals("ONT_NOTE"))
				throw new MessageException("Unknown command '", command.getAction(), "'!");
			
			// The function must carry the ONT list; any other function type is rejected with a
			// message.
			if (command.getFunction() == null || !(command.getFunction() instanceof OntListFunction))
				throw new MessageException("Function not found!");
			
			OntListFunction ontListFunction = (OntListFunction)command.getFunction();
			Collection<OntCommonObj> onts = ontListFunction.getOntList();
			
			if (onts == null || onts.isEmpty())
				throw new MessageException("Unable to find ONT!");
			
			// Only first ONT
			@SuppressWarnings("unchecked")
			List<OntCommonObj> ontList = (List<OntCommonObj>)onts;
			// Any further ONTs are ignored. If the collection is not a List, the cast above throws
			// and the caller gets a system error.
			OntCommonObj ont = ontList.get(0);
			
			logger.debug("New note for %s (%s ID=%d): %s '%s'",
						 ont.getPonMac(), ont.getPonDevName(), ont.getParentId(),
						 ont.getNoteDate() != null ? Convert.getEuroDateTime(ont.getNoteDate()) : "unknown date",
						 ont.getNote());
			
			// Update ONT note in database
			String description = Convert.concatObj(
					"Update ONT note for ", ont.getSerialNumber(), " ", ont.getPonDevName());
			// The database row is addressed by parent device ID, PON MAC and slot number, and the
			// description built above is passed along with the note.
			OntStorageInsert.updateOntNote(ont.getParentId(), ont.getPonMac(),
					ont.getSlotNumber(), ont.getNote(), ont.getNoteDate(), description, logger);
			
			// Only a tree object that is a PON device gets its cached ONT updated.
			TreeObj treeObj = TreeContainer.getInstance().getObjectById(ont.getParentId());
			if (treeObj != null && treeObj instanceof PonDeviceObj)
			{
				PonDeviceObj ponObj = (PonDeviceObj) treeObj;
				// For an MA4000 the ONT is searched in a slot object, fetched with the ONT's slot
				// number plus one (slot 0 looks up slot 1). If that slot is missing or not a PON
				// device, the chassis object itself is searched.
				if (ponObj instanceof MA4000Obj) {
					SnmpObj slotObj = ((MA4000Obj) ponObj).getSlot(ont.getSlotNumber()+1);
					if (slotObj != null && slotObj instanceof PonDeviceObj)
						ponObj = (PonDeviceObj) slotObj;
				}
				
				// The cached ONT is matched by PON MAC in the device's configured ONT list.
				OntCommonObj ontObj = ponObj.getOntFromCfgListByMAC(ont.getPonMac());
				if (ontObj != null)
				{
					ontObj.setNote(ont.getNote());
					ontObj.setNoteDate(ont.getNoteDate());
				}
				else
					logger.error("Can't get ONT by serial '%s' for PON object '%s'",
								 ont.getPonMac(), ponObj.getName());
			}
			else
				logger.error("Can't get PON object by ID '%d'", ont.getParentId());
		}
		catch (CyberixException elExc) {
			// Project exceptions are rethrown as they are, so the generic handler below does not
			// wrap them a second time.
			throw elExc;
		}
		catch (Exception e) {
			logger.error("System error: ", e);
			throw new SystemErrorException(e, Msg.getMessage("system.server.error.data.set"), ":\n", e.getMessage());
		}
		
		logger.debug("Finish");
	}

}
