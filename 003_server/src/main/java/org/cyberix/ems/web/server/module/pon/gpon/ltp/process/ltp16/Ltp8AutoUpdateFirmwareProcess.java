/*
 * Runs the same firmware update flow as Ltp16AutoUpdateFirmwareProcess and differs only in
 * castHandler, which casts the handler to SnmpLtp8n for slot listing and active-image switching.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.process.ltp16;

import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp8n;

public class Ltp8AutoUpdateFirmwareProcess extends Ltp16AutoUpdateFirmwareProcess {

	public Ltp8AutoUpdateFirmwareProcess(User user, String sessionId, SnmpFunction function,
			SnmpLtp handler) {
		super(user, sessionId, function, handler);
	}

	@Override
	protected SnmpLtp8n castHandler() {
		return (SnmpLtp8n) handler;
	}
}
