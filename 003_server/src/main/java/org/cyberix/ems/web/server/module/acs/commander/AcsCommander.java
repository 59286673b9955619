/*
 * Base for the ACS command handlers, holding the ACS module config and two shared helpers. One
 * helper builds a default description for a command; the other polls the command queue until a
 * queued command reports done or error. Subclasses call initAcsConfig before they use acsConfig,
 * and they call waitAsyncCmdProcess with a request id returned by the queue storage.
 */
package org.cyberix.ems.web.server.module.acs.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.AcsConfig;
import org.cyberix.ems.web.common.module.acs.function.AcsFunction;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.info.command.CommandInfo;
import org.cyberix.ems.web.common.module.acs.info.command.CommandState;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeCommandsQueueStorage;

/**
 * Базовый класс комманд
 * @see org.cyberix.ems.web.server.command.Commander
 */
public abstract class AcsCommander extends Commander {
	/**
	 * Stays null until initAcsConfig runs, and stays null after it if the "acs" module is not
	 * registered.
	 */
	protected AcsConfig acsConfig = null;

	protected void initAcsConfig() {
		ServerModule module = Server.getInstance().getModule("acs");
		// A missing module is only logged; callers must handle acsConfig still being null.
		if (module == null) {
			LogWriter.acs.error(Convert.moduleAccessError("acs"));
			return;
		}
		acsConfig = (AcsConfig)module.getConfig();
	}

	//** формирует описательную часть работы команды для сохранения в описании и логах
	protected void createLogsSubName(AcsFunction function) {
		// Runs only when no description has been set yet.
		if (function.getDescription() != null)
			return;				// описание уже задано - не меняем
		// Produces "HWC:<class name>; CPE:<serial>". A missing class or CPE leaves nothing after
		// its colon, as in "HWC:; CPE:" when both are absent.
		StringBuilder sb = new StringBuilder(128);
		sb.append("HWC:");
		CpeHwClass cpeHwClass = function.getCpeClass();
		if (cpeHwClass == null)
			sb.append("");
		else
			sb.append(cpeHwClass.getName());
		sb.append("; ");
		sb.append("CPE:");
		CpeItem cpeItem = function.getCpeItem();
		if (cpeItem == null)
			sb.append("");
		else
			sb.append(cpeItem.getSerialNo());
		function.setDescription(sb.toString());
	}

	//** ждет время timeOutSec окончания асинхронной процедуры
	public CommandState waitAsyncCmdProcess(long requestId, int timeOutSec, Logger logger) throws CyberixException {
		CommandState state = null;
		try {
			// Checks the command state once a second, up to timeOutSec times. With timeOutSec 5,
			// at most five reads happen over about five seconds. With zero or a negative value, no
			// read happens and null is returned.
			for (int i=0; i<timeOutSec; i++) {
				Thread.sleep(1000);
				CommandInfo cmd = CpeCommandsQueueStorage.getCommandInfo(requestId, logger);
				state = cmd.getState();
				if (state == CommandState.ACSCMD_DONE) {
					return state;
				} else if (state == CommandState.ACSCMD_ERROR) {
					// An error state ends the wait at once, and the stored command result is
					// carried in the message.
					throw new MessageException(Msg.getMessage("acs.commander.performcpecmd"), cmd.getResult());
				}
			}
			// On timeout, the last state read is returned, neither done nor error, so callers must
			// check it themselves.
			return state;
		} catch (CyberixException ee) {
			throw ee;
		} catch (Exception e) {
			// Other failures, such as an interrupted sleep or a failed storage read, are logged
			// with the request id and timeout and then wrapped.
			logger.error(Convert.concatObj("requestId = ", requestId, ", timeOutSec = ", timeOutSec), e);
			throw new SystemErrorException(e, Msg.getMessage("acs.commander.waitcmdperform", requestId, e));
		}
	}
}
