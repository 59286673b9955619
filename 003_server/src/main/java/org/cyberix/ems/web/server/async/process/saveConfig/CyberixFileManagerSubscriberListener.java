/*
 * Reacts to alert events for one device while a SaveDeviceConfigProcess waits for the result of a
 * configuration upload. actionPerformed drops events whose source IP differs from the one given at
 * construction or that carry no message OID. It then compares the parsed OID with three
 * file-manager notifications looked up by key. The finished one calls trapWaitOk, the failed and
 * canceled ones call trapWaitError with the alert text, and any other OID is ignored. Both calls
 * wake the waiting process.
 */
package org.cyberix.ems.web.server.async.process.saveConfig;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.system.FileManagerOids;
import org.snmp4j.smi.OID;

public class CyberixFileManagerSubscriberListener implements ActionListener {

    private String ip;
    private SaveDeviceConfigProcess process;

    public CyberixFileManagerSubscriberListener(SaveDeviceConfigProcess p, String ip) {
        this.process = p;
        this.ip = ip;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        try {
            if (e.getActionCommand().equals("alert") && e.getSource() instanceof OidAlert) {
                LogWriter.alert.debug("its alert event");
                OidAlert alert = (OidAlert) e.getSource();
                // compareToWithNull is used instead of equals, so a null IP on either side does
                // not throw; a nonzero result means the alert came from another device.
                if (CommonTools.compareToWithNull(ip, alert.getSourceIp()) != 0) {
                    return;
                }
                String eOid = alert.getMessageOID();
                if (eOid == null) {
                    return;
                }
                // Any exception from parsing the OID or from the lookups below is caught at the
                // end and reported through trapWaitError, so the process does not sit out its
                // whole timeout.
                OID oid = new OID(eOid);

                LogWriter.alert.debug("IP matched %s", ip);
                if (CommonTools.compareToWithNull(FileManagerOids.cyberixFileNotifications.get("cyberixFileHistoryOperationFinished"), oid) == 0) {
                    process.trapWaitOk();
                } else if (CommonTools.compareToWithNull(FileManagerOids.cyberixFileNotifications.get("cyberixFileHistoryOperationFailed"), oid) == 0) {
                    process.trapWaitError(Msg.getMessage("system.server.savedeviceprocess.uploadError", alert.getMessage()));
                } else if (CommonTools.compareToWithNull(FileManagerOids.cyberixFileNotifications.get("cyberixFileHistoryOperationCanceled"), oid) == 0) {
                    process.trapWaitError(Msg.getMessage("system.server.savedeviceprocess.uploadError", alert.getMessage()));
                }
            }
        } catch (Exception ex) {
            LogWriter.alert.error(Convert.concatObj("error for event = ", e), ex);
            process.trapWaitError(Msg.getMessage("system.server.savedeviceprocess.trapWaitingError", (ex.getMessage() == null ? ex : ex.getMessage())));
        }
        LogWriter.alert.debug("Finish");
    }
}
