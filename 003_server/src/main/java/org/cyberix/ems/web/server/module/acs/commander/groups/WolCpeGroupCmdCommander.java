/*
 * Sends a Wake-on-LAN command to every CPE of one hardware class that belongs to a chosen group.
 * handle reads the class, action, group index and group type from the CpeGroupCmdFunction and
 * rejects a missing class, action or index. It then loads the group's CPE list from AcsDbManager.
 * Finally it sends one acsd command per device to the host and port carried in the function,
 * tagged with the requesting user's name.
 */
package org.cyberix.ems.web.server.module.acs.commander.groups;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.CpeGroupCmdFunction;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;
import org.cyberix.ems.web.server.module.acs.acsclient.AcsSocketManager;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

public class WolCpeGroupCmdCommander extends AcsCommander {
	
	/**
	 * Констуктор команды отправки WOL всем абонентам по группам устройств
	 */
	public WolCpeGroupCmdCommander() {
		super();
	}

	@Override
	public void handle(Command command, Response response, Logger l) throws CyberixException {
		l.debug("Start");
		// These are declared outside the try so the catch can name the class and action in its
		// error message. They stay null if the failure happens before they are read, for example
		// when the function is not a CpeGroupCmdFunction.
		CpeHwClass cpeClassName = null;
		String groupAction = null;
		try {
			CpeGroupCmdFunction function = (CpeGroupCmdFunction)command.getFunction();
			cpeClassName = function.getCpeClass();
			groupAction = function.getGroupAction();
			String groupIndex = function.getGroupIndex();
			boolean staticType = function.isGroupType();
			l.debug("cpeClassName = %s", cpeClassName);
			l.debug("groupIndex = %s; groupAction = %s; staticType = %b", groupIndex, groupAction, staticType);
			if(cpeClassName == null) throw new MessageException("Не задан HWC!");
			if(groupAction == null) throw new MessageException(Msg.getMessage("acs.commander.groups.cmdnotspecified"));
			if(groupIndex == null) throw new MessageException(Msg.getMessage("acs.commander.groups.groupidxnotsetup"));
			
			Collection<CpeItem> cpeList = AcsDbManager.getCpeListForGroup(cpeClassName, staticType, groupIndex);
			l.debug("dbList = %s", cpeList);
			// An empty group is reported to the user as a message, not passed over silently with
			// no command sent.
			if(cpeList.isEmpty()) throw new MessageException(Msg.getMessage("acs.commander.groups.cpelistisempty"));
			
			// Sends run one by one. An exception from any send leaves the loop, so later devices
			// in the list receive no command.
			for(CpeItem item : cpeList) {
				// 8285 - код команды WOL для acsd
				AcsSocketManager.sendAcsdCommand(item, function.getAcsHost(),
						function.getAcsPort(), (short) 8285, command.getUser().getName(), l);
			}
			
		} catch(CyberixException se) {
			throw se;
		} catch (Exception e) {
			l.error("err", e);
			throw new CyberixException(e, Msg.getMessage(
					"acs.commander.groups.setgroupcommand",
	                groupAction, cpeClassName),
					e); 
		}
	}

}
