/*
 * Returns the DHCP sessions of one PON channel on an LTP device. The channel comes from the
 * function's field filter for DHCPSessionField.Channel. The device's SNMP parameters and protocol
 * handler are found through the object ID. The handler's session list is added to the response
 * unchanged.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander;

import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.SimpleNameNumber;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.gpon.DHCPSessionField;
import org.cyberix.ems.web.common.module.pon.gpon.DHCPSessionInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

public class LtpDhcpSessionsCommander extends Commander {

	@Override
	public void handle(Command command, Response response, Logger log) throws CyberixException {
		log.debug("LtpDhcpSessionsCommander: Start");

		final String actionName = command.getAction();
		// Both an action name and a function are required, even though the action value is not
		// used later in this method.
		if (actionName == null || actionName.isEmpty()) {
			throw new CyberixException("No action specified.");
		}

		if (!command.hasFunction()) {
			throw new CyberixException("No function specified");
		}

		// The cast assumes the function is a FieldFilterFunction, because the channel is only
		// available through its filters manager.
		final FieldFilterFunction function = (FieldFilterFunction) command.getFunction();
		final Integer objId = function.getObjId();

		final FieldFilter filter = function.getFiltersManager().getFilter(DHCPSessionField.Channel.name());
		// The filter must exist and hold a SimpleNameNumber. A missing filter or a value of
		// another type gives the same "No channel" error.
		if (filter == null || !(filter.getValue() instanceof SimpleNameNumber)) {
			throw new CyberixException("No channel for get DHCP sessions");
		}

		// Only the number from the name–number pair is used as the channel index for the SNMP
		// query.
		final int channel = ((SimpleNameNumber) filter.getValue()).getNumber();

		final SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
		if (snmpObj == null) {
			throw new CyberixException(Msg.getMessage("system.server.error.none_device", objId));
		}

		final SnmpParams snmpParams = snmpObj.getSnmpParams();
		if (snmpParams == null) {
			throw new CyberixException(null, "Object '", snmpObj, "' doesn't have SNMP parameters.");
		}

		final SnmpLtp handler = (SnmpLtp) ProtocolHandlerUtils.getProtocolHandler(snmpObj);

		// The device is queried for this one channel only, and the list is passed to the response
		// exactly as the handler returns it.
		final List<DHCPSessionInfo> sessions = handler.getDHCPSessions(snmpParams, channel);

		response.addParam(sessions);
		log.debug("LtpDhcpSessionsCommander: Finish");
	}
}
