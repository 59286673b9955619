/*
 * Listens for alerts on behalf of a SaveDeviceConfigProcess and decides the outcome from raw OID
 * strings. After the same source-IP and null-OID filtering, one OID is judged by the alert's third
 * message parameter: 0 calls trapWaitOk, any other value calls trapWaitError. Three further OIDs
 * count as success and three as failure, and all others are ignored. Any exception while handling
 * is logged and passed on through trapWaitError, so the process stops waiting.
 */
package org.cyberix.ems.web.server.async.process.saveConfig;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;

public class SaveDeviceConfigSubscriberListener implements ActionListener {

    private String ip;
    private SaveDeviceConfigProcess process;

    public SaveDeviceConfigSubscriberListener(SaveDeviceConfigProcess p, String ip) {
        this.process = p;
        this.ip = ip;
    }

    /**
     * 1.3.6.1.4.1.35265.1.209.1000.1.7.1.1  - alert on cyberix - TOTALFLOW-SYSTEM-MIB
     * 1.3.6.1.4.1.35265.3.21.1 - для eas 
     * 1.3.6.1.4.1.35265.1.60.1.3.1.1 - кубики
     * 1.3.6.1.4.1.89.0.180 - esr
     * 1.3.6.1.4.1.35265.1.60.1.3.1.2 - кубики
     * 1.3.6.1.4.1.35265.3.20.1 - для eas
     * 1.3.6.1.4.1.89.0.181 - esr
     * 
     * 
     * */
    @Override
    public void actionPerformed(ActionEvent e) {

        try {
            if (e.getActionCommand().equals("alert") && e.getSource() instanceof OidAlert) {
                LogWriter.alert.debug("its alert event");
                SnmpAlert alert = (SnmpAlert) e.getSource();
                // Alerts from any address other than the device given at construction are dropped
                // here.
                if (CommonTools.compareToWithNull(ip, alert.getSourceIp()) != 0) {
                    return;
                }
                String eOid = alert.getMessageOID();
                if (eOid == null) {
                    return;
                }
                LogWriter.alert.debug("IP matched %s", ip);
                // OIDs are compared as exact strings, so a differently written form of the same
                // OID, for example one with a leading dot, would not match.
                if (CommonTools.compareToWithNull("1.3.6.1.4.1.35265.1.209.1000.1.7.1.1", eOid) == 0) {
                    // Example: a third parameter of 0 calls trapWaitOk; a value of 5 calls
                    // trapWaitError with the alert's message text.
                    if (alert.getMessageParam3() == 0) {
                        process.trapWaitOk();
                    } else {
                        process.trapWaitError(Msg.getMessage("system.server.savedeviceprocess.uploadError", alert.getMessage()));
                    }
                    // Returning here ends handling for this OID, so the string comparisons below
                    // are skipped.
                    return;
                } else if ((CommonTools.compareToWithNull("1.3.6.1.4.1.35265.3.21.1", eOid) == 0)
                        || (CommonTools.compareToWithNull("1.3.6.1.4.1.35265.1.60.1.3.1.1", eOid) == 0)
                        || (CommonTools.compareToWithNull("1.3.6.1.4.1.89.0.180", eOid) == 0)) {
                    // Any of these three success OIDs ends the wait through trapWaitOk.
                    process.trapWaitOk();
                } else if ((CommonTools.compareToWithNull("1.3.6.1.4.1.35265.3.20.1", eOid) == 0)
                        || (CommonTools.compareToWithNull("1.3.6.1.4.1.35265.1.60.1.3.1.2", eOid) == 0)
                        || (CommonTools.compareToWithNull("1.3.6.1.4.1.89.0.181", eOid) == 0)) {
                    // Any of these three failure OIDs publishes the upload error and also ends the
                    // wait.
                    process.trapWaitError(Msg.getMessage("system.server.savedeviceprocess.uploadError", alert.getMessage()));
                }
            }
        } catch (Exception ex) {
            LogWriter.alert.error(Convert.concatObj("error for event = ", e), ex);
            // A null exception message is replaced by the exception itself, so the reported error
            // text is never empty.
            process.trapWaitError(Msg.getMessage("system.server.savedeviceprocess.trapWaitingError", (ex.getMessage() == null ? ex : ex.getMessage())));
        }
        LogWriter.alert.debug("Finish");
    }
}
