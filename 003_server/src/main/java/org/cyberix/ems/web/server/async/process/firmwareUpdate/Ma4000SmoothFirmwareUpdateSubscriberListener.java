/*
 * Receives server alert events and forwards the ones from a single device IP to the matching
 * handler of a Ma4000SmoothFirmwareUpdateProcess. Only events whose action command is "alert" are
 * read. Their source is cast to OidAlert, whose source IP and message OID pick the handler, and
 * any OID without a branch is ignored. The process registers the listener before it starts the
 * update and removes it when the process ends.
 */
package org.cyberix.ems.web.server.async.process.firmwareUpdate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;

public class Ma4000SmoothFirmwareUpdateSubscriberListener implements ActionListener {
    /**
     * These OIDs are compared as whole strings with the alert's message OID to choose which
     * process handler to call.
     */
    public final String updateProcessTrap="1.3.6.1.4.1.35265.3.36.63";
    public final String updateProcessAlarmTrap="1.3.6.1.4.1.35265.3.35.38";
    public final String confirmNeededTrap="1.3.6.1.4.1.35265.3.35.39";
    public final String loginOkTrap="1.3.6.1.4.1.35265.3.13.5";
    public final String ALARM_NSSR_STATUS="1.3.6.1.4.1.35265.3.35.517";
    public final String ALARM_REBOOT_UNIT="1.3.6.1.4.1.35265.3.35.36";

    private String ip;
    private Ma4000SmoothFirmwareUpdateProcess process;

    public Ma4000SmoothFirmwareUpdateSubscriberListener(Ma4000SmoothFirmwareUpdateProcess process, String ip) {
        this.process = process;
        this.ip = ip;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        LogWriter.alert.debug("Start. ip = ", this.ip);
        try{
            if (event.getActionCommand().equals("alert")) {
                LogWriter.alert.debug("its alert event");
                OidAlert alert = (OidAlert) event.getSource();
                String sourceIp = alert.getSourceIp();
                String oidAlert = alert.getMessageOID();
                // A compareToWithNull result of 0 means the IPs match. Alerts from any other
                // device are dropped without a call to the process.
                int ic = CommonTools.compareToWithNull(this.ip, sourceIp);
                if (ic == 0) {
                    LogWriter.alert.debug("IP найдено ", this.ip);
                    if (CommonTools.compareToWithNull(updateProcessTrap, oidAlert) == 0) {
                        process.processUpdateProcessTrap(alert);
                    } else if (CommonTools.compareToWithNull(updateProcessAlarmTrap, oidAlert) == 0) {
                        process.processUpdateProcessAlarmTrap(alert);
                    } else if (CommonTools.compareToWithNull(confirmNeededTrap, oidAlert) == 0) {
                        process.processConfirmNeededTrap(alert);
                    } else if (CommonTools.compareToWithNull(ALARM_NSSR_STATUS, oidAlert) == 0) {
                        // The two alarm OIDs share one handler, which only relays the alert text
                        // and sets no flag.
                        process.processInfoTrap(alert);
                    } else if (CommonTools.compareToWithNull(ALARM_REBOOT_UNIT, oidAlert) == 0) {
                        process.processInfoTrap(alert);
                    } // endif
                } // endif
            } // endif
        } catch (Exception e) {
            // Any exception, such as a failed cast to OidAlert or an error thrown by a process
            // handler, is logged here and not passed back to the alert subscriber.
            LogWriter.alert.error(Convert.concatObj("error for event = ", event), e);
        } // endtry-catch
        LogWriter.alert.debug("Finish");
    }
}
