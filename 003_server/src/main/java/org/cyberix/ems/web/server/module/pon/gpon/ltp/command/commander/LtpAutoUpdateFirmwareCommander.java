/*
 * Starts an asynchronous firmware update for an LTP-family device and returns at once. The device
 * type string chooses the process. For LTX/LTP types, the "omsAddress" and "omsFilename" items
 * from the function's container are joined into a "FilePath" item, and flags asking for a version
 * switch and a restart are added. Then an 8-type or a 16-type process is built. Any other type
 * gets the older LtpAutoUpdateFirmwareProcess with false as its last argument. The chosen process
 * is then handed to the AsyncProcessManager.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.CommonPonTools;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.process.LtpAutoUpdateFirmwareProcess;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.process.ltp16.Ltp16AutoUpdateFirmwareProcess;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.process.ltp16.Ltp8AutoUpdateFirmwareProcess;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

public class LtpAutoUpdateFirmwareCommander extends Commander {

	@Override
	public void handle(final Command command, final Response response, final Logger log) throws CyberixException {
		log.debug("SaveDeviceConfigCommander: Start");

		// The function is assumed to be present and to be an SnmpFunction; a non-SnmpFunction
		// fails with a ClassCastException when it is cast below.
		int objId = command.getFunction().getObjId();

		SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
		if (snmpObj == null) {
			throw new CyberixException(Msg.getMessage("system.server.error.none_device", objId));
		}

		final SnmpLtp handler = (SnmpLtp) ProtocolHandlerUtils.getProtocolHandler(snmpObj);

		final String fullType = snmpObj.getFullType();

		CyberixAsyncProcess<String, SnmpFunction> process;
		// Only this branch needs the file location items; the older process receives the function
		// as it was sent.
		if (CommonPonTools.isLtxOrLtpType(fullType)) {

			PropItem omsAddress = ((SnmpFunction) command.getFunction()).getContainer().get("omsAddress");
			PropItem fileName = ((SnmpFunction) command.getFunction()).getContainer().get("omsFilename");
			// Both items must be present before the command container is changed, so a rejected
			// request leaves no added flags behind. Later processing reads the combined
			// "FilePath", which joins address and file name with one space, for example "addr
			// image.bin".
			if (omsAddress == null || fileName == null) {
				throw new CyberixException(String.format("Wrong params, values: OmsAddress - %s, FileName - %s", omsAddress, fileName));
			}
			((SnmpFunction) command.getFunction()).getContainer().put("IS_SWITCH_VERSION_NEED", new PropItem("IS_SWITCH_VERSION_NEED", true));
			((SnmpFunction) command.getFunction()).getContainer().put("IS_RESTART_NEED", new PropItem("IS_RESTART_NEED", true));
			((SnmpFunction) command.getFunction()).getContainer().put("FilePath", new PropItem("FilePath", String.format("%s %s", omsAddress.getValue(), fileName.getValue())));

			// New firmware update process
			if (CommonPonTools.is8TypeDevice(fullType)) {
				// The new process gets the same function object, including the three items just
				// added to its container.
				process = new Ltp8AutoUpdateFirmwareProcess(command.getUser(), command.getSessionId(), (SnmpFunction) command.getFunction(), handler);
			} else {
				process = new Ltp16AutoUpdateFirmwareProcess(command.getUser(), command.getSessionId(), (SnmpFunction) command.getFunction(), handler);
			}
		} else {
			// Old firmware update process
			process =
				new LtpAutoUpdateFirmwareProcess(command.getUser(), command.getSessionId(), (SnmpFunction) command.getFunction(), handler, false);
		}

		// The process is registered with 2 * 2 as the second argument of addProcess, and the
		// command returns without waiting for it to finish.
		AsyncProcessManager.getInstance().addProcess(process, 2 * 2);

		log.debug("SaveDeviceConfigCommander: Finish");

	}
}
