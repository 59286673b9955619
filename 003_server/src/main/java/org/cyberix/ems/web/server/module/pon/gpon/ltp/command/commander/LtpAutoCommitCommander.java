/*
 * Commits the pending configuration on an LTP device. The command's function gives the device
 * object ID, which is resolved through the device tree, and the device's SNMP parameters are
 * passed to the protocol handler's auto-commit call. The response is left unchanged, so a caller
 * sees success only as the absence of an exception.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

public class LtpAutoCommitCommander extends Commander {

	@Override
	public void handle(final Command command, Response response, Logger log)
		throws CyberixException {

		// The function check comes first because the object ID is read from the function.
		if (!command.hasFunction()) {
			throw new CyberixException(Msg.getMessage("ems.monitoring.error.function.null"));
		}
		Function function = command.getFunction();

		//-------------
		// prepare snmpObject
		int objId = function.getObjId();
		SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
		if (snmpObj == null) {
			// An unknown object ID is reported through MsgException with the message key, not as a
			// plain CyberixException.
			throw new MsgException("system.server.error.none_device", objId);
		}

		SnmpParams snmpParams = snmpObj.getSnmpParams();
		if (snmpParams == null) {
			throw new CyberixException(null, "Object '", snmpObj, "' doesn't have SNMP parameters.");
		}

		final SnmpLtp handler = (SnmpLtp) ProtocolHandlerUtils.getProtocolHandler(snmpObj);

		// Nothing is written to the response; failures surface only as exceptions from the
		// handler.
		handler.autoCommitConfigAll(snmpParams);
	}

}
