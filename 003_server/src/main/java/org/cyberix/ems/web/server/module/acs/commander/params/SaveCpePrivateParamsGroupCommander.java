/*
 * Validates a group edit request and hands the work to a background process instead of doing it
 * here. The command's action string picks one of four modes, and the function supplies the group
 * ids and the hardware class. The CPEs of those groups are then loaded from the database. The
 * process edits each CPE and reports through its own async responses, so this handler returns as
 * soon as the process is queued.
 */
package org.cyberix.ems.web.server.module.acs.commander.params;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.CpeParamsFunction;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

/**
 * Редактирование приватных парамметров оборудования из группы 
 */
public class SaveCpePrivateParamsGroupCommander extends AcsCommander {
	
	@Override
	public void handle(Command command, Response response, Logger logger) throws CyberixException {
		logger.debug("Start");
		CpeParamsFunction function = null;
		
		// Runs before the try, so a failure here reaches the caller without being wrapped as a
		// system error.
		AcsDbManager.prepareWork();
		
		try{
			final SaveCpePrivateParamsGroupProcess.Mode mode;
			// Each action string maps to exactly one mode; any other action is rejected with an
			// unknown-command message before the function is read.
			if(command.getAction().equals("SAVE_PRIVATE_PARAMS_GROUP"))mode = SaveCpePrivateParamsGroupProcess.Mode.EDIT_PRIVATE_PARAMS;
			else if(command.getAction().equals("SAVE_MNG_GROUP"))mode = SaveCpePrivateParamsGroupProcess.Mode.EDIT_MANAGEMENT_PARAMS;
			else if(command.getAction().equals("CPE_PRIVATE_DELETEALL_GROUP_ITEMS"))mode = SaveCpePrivateParamsGroupProcess.Mode.PRIVATE_PARAMS_DELETEALL;
			else if(command.getAction().equals("CPE_PRIVATE_DELETEBYNAME_GROUP_ITEMS"))mode = SaveCpePrivateParamsGroupProcess.Mode.PRIVATE_PARAMS_DELETEBYNAME;
			else throw new MessageException(Msg.getMessage("system.error.unknowncmd", command.getAction()));
			
			function = (CpeParamsFunction) command.getFunction();
			
			final String groupItems = function.getGroupsIds();
			logger.debug("groupItems = %s", groupItems);
			// Both null and an empty string count as no groups selected.
			if(groupItems == null || groupItems.length() == 0) throw new MessageException(Msg.getMessage("acs.database.nogroupindex"));
			
			final CpeHwClass hwClass = function.getCpeClass();
			logger.debug("hwClass = %s", hwClass);
			if(hwClass == null) throw new MessageException("Не задан HWC!");
			
			// Static and dynamic groups are resolved by the same call, switched by the flag; the
			// group ids are passed as the raw string from the function.
			final Collection<CpeItem> cpeList = AcsDbManager.getCpeListForGroup(hwClass, function.isStaticGroup(), groupItems);
			
			logger.debug("cpeList size = %d", cpeList.size());
			if(cpeList == null || cpeList.isEmpty()) throw new MessageException(Msg.getMessage("acs.database.error.cpelistnotfound"));
			
			final SaveCpePrivateParamsGroupProcess process = new SaveCpePrivateParamsGroupProcess(command.getUser(), command.getSessionId(), function, cpeList, mode);
			// The process is queued and not awaited; per-CPE results and the final status arrive
			// later through the messages the process publishes.
			AsyncProcessManager.getInstance().addProcess(process, 4);
			
		} catch(final CyberixException se){
			throw se;
		} catch (final Exception e) {
			logger.error(Convert.concatObj("error. function = ", function), e);
			throw new SystemErrorException(e, Msg.getMessage("acs.database.error.saveprivateoptionscpegroup"), e);
		}
	}
}
