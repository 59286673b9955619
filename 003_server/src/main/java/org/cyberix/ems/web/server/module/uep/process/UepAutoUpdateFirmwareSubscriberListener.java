/*
 * Filters alert events for one firmware update process. It forwards an alert only when the alert
 * comes from the process's device IP and its message OID equals one of two download trap OIDs. The
 * process registers it with ServerAlertSubscriber in doInBackground and removes it in its finally
 * block. A match calls processUpdateTrap with DOWNLOAD_OK or DOWNLOAD_ERROR.
 */
package org.cyberix.ems.web.server.module.uep.process;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;

public class UepAutoUpdateFirmwareSubscriberListener implements ActionListener {

    /**
     * Compared with each alert's message OID: the first gives DOWNLOAD_OK, the second
     * DOWNLOAD_ERROR, and any other OID is ignored.
     */
    public final String downloadOkTrap = "1.3.6.1.4.1.35265.3.21.1";
    public final String downloadAlarmTrap = "1.3.6.1.4.1.35265.3.20.1";

    private String ip;
    private UepAutoUpdateFirmwareProcess process;

    public UepAutoUpdateFirmwareSubscriberListener(UepAutoUpdateFirmwareProcess process, String ip) {
        this.process = process;
        this.ip = ip;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        LogWriter.alert.debug("Start. ip = ", ip);

        try {
            if (event.getActionCommand().equals("alert")) {

                LogWriter.alert.debug("its alert event");

                // A source that is not an OidAlert throws ClassCastException, which the catch
                // below logs.
                OidAlert alert = (OidAlert) event.getSource();
                String sourceIp = alert.getSourceIp();
                String oidAlert = alert.getMessageOID();

                int ic = CommonTools.compareToWithNull(ip, sourceIp);

                // A result of 0 means the alert's source IP equals the device's IP.
                if (ic == 0) {
                    LogWriter.alert.debug("IP found ",ip);

                    // проверяем, является ли алерт информированием об успешном
                    // или неудачном скачивании нового образа
                    if (CommonTools.compareToWithNull(downloadOkTrap, oidAlert) == 0) {
                        process.processUpdateTrap(alert, UepProcessFlag.DOWNLOAD_OK);
                    } else if (CommonTools.compareToWithNull(downloadAlarmTrap, oidAlert) == 0) {
                        process.processUpdateTrap(alert, UepProcessFlag.DOWNLOAD_ERROR);
                    }
                }
            }
        } catch (Exception e) {
            // Errors are logged together with the event and are not passed back to the publisher.
            LogWriter.alert.error(Convert.concatObj("error for event = ", event), e);
        }
        LogWriter.alert.debug("Finish");
    }
}
