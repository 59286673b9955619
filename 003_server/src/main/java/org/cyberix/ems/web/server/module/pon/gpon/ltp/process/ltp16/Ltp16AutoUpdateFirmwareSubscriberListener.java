/*
 * Receives alert events and turns traps from one device, matched by IP, into LtpProcessFlag calls
 * on a Ltp16AutoUpdateFirmwareProcess. actionPerformed keeps only events whose action command is
 * "alert" and whose source IP matches, then dispatches by message OID. The file transfer trap is
 * split further by its third parameter into SAVE_OK or SAVE_ERROR.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.process.ltp16;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp16n;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.process.LtpProcessFlag;

public class Ltp16AutoUpdateFirmwareSubscriberListener implements ActionListener {

	public final String coldStart = "1.3.6.1.6.3.1.1.5.1";
	public final String LTP16FileTransferTrap = "1.3.6.1.4.1.35265.1.209.1000.1.7.1.1";
	public final String LTP16FirmwareUpdateAlarmTrap = "1.3.6.1.4.1.35265.1.209.1000.1.10.1.1";
	public final String LTP16FirmwareUpdateOkTrap = "1.3.6.1.4.1.35265.1.209.1000.1.10.1.2";

	private String ip;
	private Ltp16AutoUpdateFirmwareProcess process;

	public Ltp16AutoUpdateFirmwareSubscriberListener(Ltp16AutoUpdateFirmwareProcess process,
			String ip) {
		this.process = process;
		this.ip = ip;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		LogWriter.alert.debug("Start. ip = ", ip);
		try {
			if (event.getActionCommand().equals("alert")) {
				LogWriter.alert.debug("its alert event");
				SnmpAlert alert = (SnmpAlert) event.getSource();
				String sourceIp = alert.getSourceIp();
				String oidAlert = alert.getMessageOID();

				// A result of 0 from compareToWithNull means the IPs match; traps from other
				// devices are ignored.
				int ic = CommonTools.compareToWithNull(ip, sourceIp);
				if (ic == 0) {
					LogWriter.alert.debug("IP найдено ", ip);
					// условия выхода
					if (CommonTools.compareToWithNull(LTP16FirmwareUpdateOkTrap,
							oidAlert) == 0) {
						// The four OID fields are tested in turn, and an alert matching none of
						// them is ignored.
						process.processUpdateTrap(alert, LtpProcessFlag.UPDATE_OK);
					} else if (CommonTools.compareToWithNull(LTP16FirmwareUpdateAlarmTrap,
							oidAlert) == 0) {
						process.processUpdateTrap(alert, LtpProcessFlag.UPDATE_ERROR);
					} // если это трап передачи файла
					else if (CommonTools.compareToWithNull(LTP16FileTransferTrap,
							oidAlert) == 0) {
						processFileTransferTrap(alert);
					} else if (CommonTools.compareToWithNull(coldStart, oidAlert) == 0) {
						process.processUpdateTrap(alert, LtpProcessFlag.COLD_START);
					}
				}
			}
		} catch (Exception e) {
			// Any exception, for example a source that is not an SnmpAlert or a null action
			// command, is logged here and not rethrown to the event's sender.
			LogWriter.alert.error(Convert
					.concatObj("error for event = ", event), e);
		}
		LogWriter.alert.debug("Finish");
	}

	private void processFileTransferTrap(SnmpAlert alert) {
		// Only a third parameter equal to the number of OperationStatus.ok counts as a successful
		// save; any other value yields SAVE_ERROR.
		if (alert.getMessageParam3() == SnmpLtp16n.OperationStatus.ok.getNumber()) {
			process.processUpdateTrap(alert, LtpProcessFlag.SAVE_OK);
		} else {
			process.processUpdateTrap(alert, LtpProcessFlag.SAVE_ERROR);
		}
	}
}
