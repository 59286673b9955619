/*
 * Routes alert events to a firmware multi-upload process. actionPerformed handles only events
 * whose action command is "alert", reads the OidAlert carried as the event source, and goes on
 * only when the alert's source IP matches the IP given at construction. Alerts whose OID equals
 * one of the two success OIDs go to processFileOperationOkTrap. Alerts whose OID equals one of the
 * two failure OIDs go to processFileOperationAlarmTrap, and any other OID is ignored. Every
 * exception, including one thrown by the process, is logged and not passed back to whoever fires
 * the event.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command.ont.multiupload;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.pon.gpon.command.ont.GponNtpFirmwareMultiUploadProcess;

public class GponNtpFirmwareMultiUploadTrapListener implements ActionListener {
    /**
     * These four OIDs are matched against the alert's message OID as whole strings through
     * compareToWithNull, so a prefix or a sub-OID of them does not match.
     */
    public final String COPY_OPERATION_OK_TRAP_OID = "1.3.6.1.4.1.35265.3.36.54";
    public final String COPY_OPERATION_ALARM_TRAP_OID = "1.3.6.1.4.1.35265.3.35.54";
    public final String LTP_UPLOAD_SUCCESS_OID = "1.3.6.1.4.1.35265.1.22.100.2.20";
    public final String LTP_UPLOAD_FAILURE_OID = "1.3.6.1.4.1.35265.1.22.100.1.20";

    /**
     * Device address that incoming alerts must come from; it is fixed for the listener's lifetime.
     */
    private final String ip;
    private final GponNtpFirmwareMultiUploadProcess process;

    public GponNtpFirmwareMultiUploadTrapListener(GponNtpFirmwareMultiUploadProcess process, String ip) {
        this.process = process;
        this.ip = ip;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        LogWriter.alert.debug("Start. ip = %s", ip);

        try {
            // A null action command throws here, and the exception ends up in the catch block
            // below rather than reaching the caller.
            if (e.getActionCommand().equals("alert")) {
                LogWriter.alert.debug("its alert event");
                // The cast assumes an "alert" event always carries an OidAlert; any other source
                // type raises ClassCastException, which is logged below.
                OidAlert alert = (OidAlert) e.getSource();
                String sourceIp = alert.getSourceIp();
                String oidAlert = alert.getMessageOID();
                LogWriter.alert.debug("oidAlert %s", oidAlert);
                // A result of 0 means the listener's IP and the alert's source IP match; alerts
                // from any other device are dropped without reaching the process.
                int ic = CommonTools.compareToWithNull(ip, sourceIp);
                if (ic == 0) {
                    LogWriter.alert.debug("IP найдено %s", ip);
                    // The success pair is tested first; because the four OIDs are distinct
                    // strings, an alert can reach only one of the two process calls.
                    if (0 == CommonTools.compareToWithNull(COPY_OPERATION_OK_TRAP_OID, oidAlert)
                            ||  0 == CommonTools.compareToWithNull(LTP_UPLOAD_SUCCESS_OID, oidAlert)) {

                        LogWriter.alert.debug("GponNtpFirmwareUpload %s", alert.getMessage());
                        process.processFileOperationOkTrap(alert);
                    } else if ((0 == CommonTools.compareToWithNull(COPY_OPERATION_ALARM_TRAP_OID, oidAlert))
                            || (0 == CommonTools.compareToWithNull(LTP_UPLOAD_FAILURE_OID, oidAlert))) {

                        LogWriter.alert.debug("GponNtpFirmwareUpload %s", alert.getMessage());
                        process.processFileOperationAlarmTrap(alert);
                    }

                }

            }
        } catch (Exception ex) {
            // Logging the whole event lets the failing alert be identified after the exception has
            // been swallowed.
            LogWriter.alert.error(Convert.concatObj("error for event = ", e), ex);
        }


        LogWriter.alert.debug("Finish");
    }
}
