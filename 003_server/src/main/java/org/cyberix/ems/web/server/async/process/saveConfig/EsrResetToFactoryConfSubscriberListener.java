/*
 * Filters and dispatches alerts, as the file-manager listener does, but for a waiting
 * EsrResetToFactoryConfigProcess. Alerts from other source IPs or without a message OID are
 * skipped. The parsed OID is then matched in order against two success notifications, the generic
 * config-action success OID and the file-manager finished entry, which call trapWaitOk. It is also
 * matched against three failure notifications, generic config-action failed and file-manager
 * failed and canceled, which call trapWaitError with the alert's message. Unmatched OIDs are
 * ignored.
 */
package org.cyberix.ems.web.server.async.process.saveConfig;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.process.EsrResetToFactoryConfigProcess;
import org.cyberix.ems.web.server.module.system.FileManagerOids;
import org.cyberix.ems.web.server.module.system.GenericOids;
import org.snmp4j.smi.OID;

public class EsrResetToFactoryConfSubscriberListener implements ActionListener {

    private String ip;
    private EsrResetToFactoryConfigProcess process;

    public EsrResetToFactoryConfSubscriberListener(EsrResetToFactoryConfigProcess p, String ip) {
        this.process = p;
        this.ip = ip;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        try {
            if (e.getActionCommand().equals("alert") && e.getSource() instanceof OidAlert) {
                LogWriter.alert.debug("It's alert event");
                OidAlert alert = (OidAlert) e.getSource();
                // Only alerts whose source IP equals the constructor's ip pass; compareToWithNull
                // returns 0 for equal values, including two nulls.
                if (CommonTools.compareToWithNull(ip, alert.getSourceIp()) != 0) {
                    return;
                }
                String eOid = alert.getMessageOID();
                if (eOid == null) {
                    return;
                }
                OID oid = new OID(eOid);
                // The first matching branch wins, and an OID that matches none of the five leaves
                // the process waiting until its own timeout.
                if (CommonTools.compareToWithNull(GenericOids.cyberixConfigActionSuccess, oid) == 0) {
                    process.trapWaitOk();
                } else if (CommonTools.compareToWithNull(FileManagerOids.cyberixFileNotifications.get("cyberixFileHistoryOperationFinished"), oid) == 0) {
                    process.trapWaitOk();
                } else if (CommonTools.compareToWithNull(GenericOids.cyberixConfigActionFailed, oid) == 0) {
                    process.trapWaitError(Msg.getMessage("system.server.savedeviceprocess.uploadError", alert.getMessage()));
                } else if (CommonTools.compareToWithNull(FileManagerOids.cyberixFileNotifications.get("cyberixFileHistoryOperationFailed"), oid) == 0) {
                    process.trapWaitError(Msg.getMessage("system.server.savedeviceprocess.uploadError", alert.getMessage()));
                } else if (CommonTools.compareToWithNull(FileManagerOids.cyberixFileNotifications.get("cyberixFileHistoryOperationCanceled"), oid) == 0) {
                    process.trapWaitError(Msg.getMessage("system.server.savedeviceprocess.uploadError", alert.getMessage()));
                }


            }
        } catch (Exception ex) {
            LogWriter.alert.error(Convert.concatObj("error for event = ", e), ex);
            // When the exception has no message, the exception object itself fills the message
            // argument, so the error text is never empty.
            process.trapWaitError(Msg.getMessage("system.server.savedeviceprocess.trapWaitingError", (ex.getMessage() == null ? ex : ex.getMessage())));
        }
        LogWriter.alert.debug("Finish");
    }
}
