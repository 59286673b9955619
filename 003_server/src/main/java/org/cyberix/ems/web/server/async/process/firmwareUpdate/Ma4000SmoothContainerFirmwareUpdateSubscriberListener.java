/*
 * Filters alerts from the alert subscriber down to one device and forwards its firmware-update
 * traps to the owning process. Only events whose action command is "alert" and whose SnmpAlert
 * source IP matches the IP given at construction are handled; the message OID chooses which
 * process handler runs. Any exception during handling is logged and not propagated to the caller.
 */
package org.cyberix.ems.web.server.async.process.firmwareUpdate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.server.LogWriter;

/**
 * SubscriberListener Of SmoothContainer object 
 *
 */
public class Ma4000SmoothContainerFirmwareUpdateSubscriberListener implements ActionListener {
	/**
	 * OIDs compared against the alert message OID to pick the process handler.
	 */
	public static final String MA4000_ALARM_NSSR_STATUS = "1.3.6.1.4.1.35265.3.35.517";
	public final String MA4000_ALARM_FW_UPDATE_STATE_V2 = "1.3.6.1.4.1.35265.3.36.518";
	public final String MA4000_ALARM_REBOOT_UNIT = "1.3.6.1.4.1.35265.3.35.36";
	public final String MA4000_ALARM_FW_UPDATE_FAIL = "1.3.6.1.4.1.35265.3.35.38";
	public final String MA4000_ALARM_FW_UPDATE_OK = "1.3.6.1.4.1.35265.3.36.38";
	public final String MA4000_FW_CONFIRM_NEEDED = "1.3.6.1.4.1.35265.3.35.39";
	private String ip;
	private Ma4000SmoothContainerFirmwareUpdateProcess process;

	public Ma4000SmoothContainerFirmwareUpdateSubscriberListener(Ma4000SmoothContainerFirmwareUpdateProcess process, String ip) 
	{
		this.process = process;
		this.ip = ip;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		LogWriter.alert.debug("Start. ip = %s", ip);
		try {
			if (event.getActionCommand().equals("alert")) {
				LogWriter.alert.debug("its alert event");
				SnmpAlert alert = (SnmpAlert) event.getSource();
				String sourceIp = alert.getSourceIp();
				String oidAlert = alert.getMessageOID();
				LogWriter.alert.debug("oidAlert %s", oidAlert);
				// A result of 0 means the alert came from the device being updated; alerts from
				// other devices are ignored.
				int ic = CommonTools.compareToWithNull(ip, sourceIp);
				if (ic == 0) {
					LogWriter.alert.debug("IP найдено %s", ip);
					// Update state and unit reboot traps only produce progress messages.
					if ((CommonTools.compareToWithNull(MA4000_ALARM_FW_UPDATE_STATE_V2, oidAlert) == 0) ||
							(CommonTools.compareToWithNull(MA4000_ALARM_REBOOT_UNIT, oidAlert) == 0))
					{
						LogWriter.alert.debug("Ma4000ContainerUpdate %s", alert.getMessage());
						process.processUpdateProcessTrap(alert);
					}
					else if(CommonTools.compareToWithNull(MA4000_ALARM_FW_UPDATE_FAIL, oidAlert) == 0)
					{
						LogWriter.alert.debug("Ma4000ContainerUpdate %s", alert.getMessage());
						process.processUpdateProcessAlarmTrap(alert);				
					}
					else if(CommonTools.compareToWithNull(MA4000_FW_CONFIRM_NEEDED, oidAlert) == 0)
					{
						LogWriter.alert.debug("Ma4000ContainerUpdate %s", alert.getMessage());
						process.processConfirmNeededTrap(alert);				
					}
					else if(CommonTools.compareToWithNull(MA4000_ALARM_FW_UPDATE_OK, oidAlert) == 0)
					{
						LogWriter.alert.debug("Ma4000ContainerUpdate %s", alert.getMessage());
						process.processFwUpdatedProcessTrap(alert);				
					}
					else if(CommonTools.compareToWithNull(MA4000_ALARM_NSSR_STATUS, oidAlert) == 0)
					{
						LogWriter.alert.debug("Ma4000ContainerUpdate %s", alert.getMessage());
						// An NSSR status with second parameter above 0 and not 22 is treated as a
						// failure and wakes the process with updateError set; 0, negative or 22 is
						// only relayed.
						if(alert.getMessageParam2() > 0 && alert.getMessageParam2() != 22)
							process.processUpdateProcessAlarmTrap(alert);				
						else
							process.processUpdateProcessTrap(alert);				
					}
				}
			}
		} catch (Exception e) {
			// Swallowed so a failing alert does not propagate into the alert subscriber's
			// dispatch.
			LogWriter.alert.error("error for event = " + event, e);
		}
		LogWriter.alert.debug("Finish");
	}
}
