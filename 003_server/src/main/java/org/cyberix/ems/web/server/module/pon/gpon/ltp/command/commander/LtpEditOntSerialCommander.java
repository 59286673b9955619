/*
 * Changes the serial number of one configured ONT on an LTP-16N-class device and then commits the
 * configuration. The OntFunction supplies the device object ID, the channel, the ONT configuration
 * ID and the new serial. After the device and its SNMP parameters are resolved, the edit and the
 * commit are sent in that order.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp16n;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

public class LtpEditOntSerialCommander extends Commander {

	@Override
	public void handle(final Command command, final Response response, final Logger log) throws CyberixException {

		final OntFunction function = (OntFunction) command.getFunction();
		final int objId = function.getObjId();

		final int channel = function.getChannelId();
		final int ontId = function.getCfgId();
		final String serial = function.getSerialNumber();

		final SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
		if (snmpObj == null) {
			throw new CyberixException(Msg.getMessage("system.server.error.none_device", objId));
		}

		final SnmpParams snmpParams = snmpObj.getSnmpParams();
		if (snmpParams == null) {
			// Unlike the sibling commanders, this one reports missing SNMP parameters with code
			// 300 and a localized message that names the device and its ID.
			throw new CyberixException(300, Msg.getMessage("system.tree.device.error.snmpparams_null", snmpObj.getName(), objId));
		}

		final SnmpLtp16n handler = (SnmpLtp16n) ProtocolHandlerUtils.getProtocolHandler(snmpObj);

		// The edit targets the ONT by channel and configuration ID, not by its old serial.
		handler.editOntSerial(snmpParams, channel, ontId, serial);
		// The commit runs only after editOntSerial returns normally, so an edit that throws is
		// never committed.
		handler.autoCommitConfigAll(snmpParams);
	}
}
