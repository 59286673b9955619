/*
 * Records a SetPass request for one CPE or hands a list of CPEs to the group command path,
 * depending on how many CPEs the request carries. For a single CPE, the command is written to the
 * command queue storage and a connection request is then sent through the ACS host and port given
 * in the request. For any other list size, a group function is built from the same ACS data and
 * passed to SetCpeGroupCmdCommander.
 */
package org.cyberix.ems.web.server.module.acs.commander;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.CpeGroupCmdFunction;
import org.cyberix.ems.web.common.module.acs.function.CpeListFunction;
import org.cyberix.ems.web.common.module.acs.info.command.CommandFlags;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeCommandsQueueStorage;
import org.cyberix.ems.web.server.module.acs.commander.groups.SetCpeGroupCmdCommander;

/**
 * Команда SetPass для одного CPE или для группы CPE
 */
public class AcsCmdSetPassCommander extends AcsCommander {
	@Override
	public void handle(Command command, Response response, Logger logger) throws CyberixException {
		try {
			CpeListFunction function = (CpeListFunction) command.getFunction();
            Collection<CpeItem> cpeList = function.getCpeList();

			logger.debug("\nSetPass command for CPE: %s\n acs host=%s, acs port=%s",
					function.getCpeList(), function.getAcsHost(), function.getAcsPort());

            // Only a list of exactly one CPE takes the queue-and-connect path; an empty list also
            // falls into the group branch, because 0 is not 1.
            if (cpeList.size() == 1) {
    			// формально заносим команду в БД
    			String asyncCmd = "";
    			String cmdDescr = "SetPass";
    			CpeItem cpe = cpeList.iterator().next();
    			// The command is stored first with the SETPASS flag and the requesting user, so
    			// the record already exists before the connection request is sent.
    			long requestId = CpeCommandsQueueStorage.addCommand(cpe, asyncCmd, cmdDescr, CommandFlags.ACSCMD_FLAG_SETPASS.getNumber(), -1, command.getUser(), logger);

    			logger.debug("requestId = %d", requestId);
    			// The connection request is sent only after the queue insert has returned without
    			// an exception; a failure there skips it.
    			AcsDbManager.sendConnectionRequest(cpe, function.getAcsHost(), function.getAcsPort(), command.getUser().getName(), logger);
            } else {
            	// The group function receives only the ACS host, the ACS port and the current
            	// date; the CPE list itself is passed separately.
            	CpeGroupCmdFunction cpeGroupCmdFunction = new CpeGroupCmdFunction();
            	cpeGroupCmdFunction.setAcsHost(function.getAcsHost());
            	cpeGroupCmdFunction.setAcsPort(function.getAcsPort());
            	cpeGroupCmdFunction.setCurrentDate(function.getCurrentDate());

            	SetCpeGroupCmdCommander c = new SetCpeGroupCmdCommander();
            	// "SET_PASS_GROUP_ITEMS" is the key the group commander gets for this operation;
            	// any other CPE data from the incoming function is not forwarded.
            	c.handleCpeList(cpeList, "SET_PASS_GROUP_ITEMS", cpeGroupCmdFunction, command.getUser(), logger);
            }
		} catch (CyberixException ee) {
			// CyberixException passes through unchanged; any other failure is logged and wrapped in
			// SystemErrorException.
			throw ee;
		} catch (Exception e) {
			logger.error("err", e);
			throw new SystemErrorException(e, Msg.getMessage("acs.commander.setpasscpeerror"), e);
		}
	}
}
