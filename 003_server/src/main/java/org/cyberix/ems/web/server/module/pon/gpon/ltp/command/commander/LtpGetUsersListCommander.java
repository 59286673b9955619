/*
 * Fetches the user list of an LTP device. The function's object ID locates the device in the tree
 * and gives its SNMP parameters. The handler's result is added to the response as an untyped
 * object.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

public class LtpGetUsersListCommander extends Commander {

	@Override
	public void handle(final Command command, final Response response, final Logger log) throws CyberixException {
		// The function is required because it is the only source of the object ID.
		if (!command.hasFunction()) {
			throw new CyberixException("No function specified");
		}
		final Function function = command.getFunction();
		final Integer objId = function.getObjId();

		final SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
		if (snmpObj == null) {
			throw new CyberixException(Msg.getMessage("system.server.error.none_device", objId));
		}

		final SnmpParams snmpPars = snmpObj.getSnmpParams();
		if (snmpPars == null) {
			// Missing SNMP parameters produce a localized monitoring error message that includes
			// the device object.
			throw new CyberixException(Msg.getMessage("ems.monitoring.error.device.snmpparams.null", snmpObj));
		}

		final SnmpLtp handler = (SnmpLtp) ProtocolHandlerUtils.getProtocolHandler(snmpObj);

		// The logger is passed on so the handler can log into the same command log, and the result
		// is forwarded without inspection.
		final Object objResponse = handler.getUserList(snmpPars, log);
		response.addParam(objResponse);
	}
}
