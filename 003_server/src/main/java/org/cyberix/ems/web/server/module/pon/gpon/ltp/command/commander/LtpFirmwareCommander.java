/*
 * Reads the list of firmware entries from an LTP-16N-class device. The action name and function
 * must be present, and the device is found by the function's object ID. If the device lacks SNMP
 * parameters, an exception is thrown before any request is made. The handler's LtpFirmwareInfo
 * list is placed in the response as a single parameter.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander;

import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.firmware.LtpFirmwareInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp16n;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

public class LtpFirmwareCommander extends Commander {

	@Override
	public void handle(final Command command, final Response response, final Logger log) throws CyberixException {

		final String actionName = command.getAction();
		// The action is only checked for presence; any non-empty action name reaches the firmware
		// query.
		if (actionName == null || actionName.isEmpty()) {
			throw new CyberixException("Action wasn't specified.");
		}

		if (!command.hasFunction()) {
			throw new CyberixException("Function wasn't specified.");
		}
		final Function function = command.getFunction();
		final int objId = function.getObjId();

		final SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
		if (null == snmpObj) {
			throw new CyberixException(Msg.getMessage("system.server.error.none_device", objId));
		}
		final SnmpParams snmpPars = snmpObj.getSnmpParams();
		if (null == snmpPars) {
			throw new CyberixException(null, "Object '", snmpObj, "' doesn't have SNMP parameters.");
		}
		// The cast to SnmpLtp16n is needed because getFirmwareList is called on that handler type.
		final SnmpLtp16n handler = (SnmpLtp16n) ProtocolHandlerUtils.getProtocolHandler(snmpObj);

		// The list goes into the response as returned, including when it is empty.
		final List<LtpFirmwareInfo> firmwareList = handler.getFirmwareList(snmpPars);
		response.addParam(firmwareList);
	}
}
