/*
 * Writes one on/off setting for every device in a group. handle takes the device list from the
 * command's AutoupOntMonitorFlagGroupFunction and, for each device, stores the enum name of
 * isAutoUpdateFlagOn() under the AUTOUPDATE_ONT_FLAG parameter with one simpleUpdateParam call.
 * Debug lines are logged before and after the loop.
 */
package org.cyberix.ems.web.server.command.groupFunction;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.oltList.groupFunction.AutoupOntMonitorFlagGroupFunction;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.ParamsStorage;

public class AutoupOntFlagMonitorGroupCommander extends Commander{

	@Override
	public void handle(Command command, Response response, Logger logger) throws CyberixException {
		logger.debug("AutoupdateOntFlagGroup Start");
		AutoupOntMonitorFlagGroupFunction function = (AutoupOntMonitorFlagGroupFunction)command.getFunction();
		logger.debug("AutoupdateOntFlagGroup devices %s", function.getDeviceList());
		for(String dev : function.getDeviceList()) {
			ParamsStorage.simpleUpdateParam("AUTOUPDATE_ONT_FLAG", dev, function.isAutoUpdateFlagOn().name());
		}
		logger.debug("AutoupdateOntFlagGroup Finish");
	}

}
