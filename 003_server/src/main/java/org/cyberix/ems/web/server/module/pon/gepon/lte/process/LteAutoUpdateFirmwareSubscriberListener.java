/*
 * Routes SNMP alerts from ServerAlertSubscriber to one LteAutoUpdateFirmwareProcess. An event
 * counts only when its command is "alert" and the OidAlert's source IP matches the IP given at
 * construction. Its message OID is then compared with the six constants, and the matching
 * LteProcessFlag is passed to processUpdateTrap. Other OIDs and IPs are ignored.
 */
package org.cyberix.ems.web.server.module.pon.gepon.lte.process;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;

public class LteAutoUpdateFirmwareSubscriberListener implements ActionListener
{
    /**
     * Each OID constant maps to exactly one flag in actionPerformed.
     */
    public final String downloadOkTrap = "1.3.6.1.4.1.35265.3.21.1";
    public final String downloadAlarmTrap = "1.3.6.1.4.1.35265.3.20.1";
    public final String cfgSaveOkTrap = "1.3.6.1.4.1.35265.3.11.8";
    public final String cfgSaveErrTrap = "1.3.6.1.4.1.35265.3.10.8";
    public final String installOk = "1.3.6.1.4.1.35265.3.11.9";
    public final String installError = "1.3.6.1.4.1.35265.3.10.9";

    private String                     ip;
    private LteAutoUpdateFirmwareProcess process;

    public LteAutoUpdateFirmwareSubscriberListener (LteAutoUpdateFirmwareProcess process, String ip)
    {
        this.process = process;
        this.ip = ip;
    }

    @Override
    public void actionPerformed (ActionEvent event)
    {
        LogWriter.alert.debug ("Start. ip = ", ip);
        try
        {
            if (event.getActionCommand ().equals ("alert"))
            {
                LogWriter.alert.debug ("its alert event");
                OidAlert alert = (OidAlert) event.getSource ();
                String sourceIp = alert.getSourceIp ();
                String oidAlert = alert.getMessageOID ();

                // A compareToWithNull result of 0 is treated as a match, both for the IP and for
                // each OID.
                int ic = CommonTools.compareToWithNull (ip, sourceIp);
                if (ic == 0)
                {
                    LogWriter.alert.debug ("IP найдено ", ip);
                    if (CommonTools.compareToWithNull (downloadOkTrap, oidAlert) == 0) {
                        process.processUpdateTrap (alert, LteProcessFlag.DOWNLOAD_OK);
                    } else if (CommonTools.compareToWithNull (downloadAlarmTrap, oidAlert) == 0){
                        process.processUpdateTrap (alert, LteProcessFlag.DOWNLOAD_ERROR);
                    } else if (CommonTools.compareToWithNull (cfgSaveOkTrap, oidAlert) == 0){
                        process.processUpdateTrap (alert, LteProcessFlag.SAVE_OK);
                    } else if (CommonTools.compareToWithNull (cfgSaveErrTrap, oidAlert) == 0){
                        process.processUpdateTrap (alert, LteProcessFlag.SAVE_ERROR);
                    } else if (CommonTools.compareToWithNull (installOk, oidAlert) == 0){
                        process.processUpdateTrap (alert, LteProcessFlag.UPDATE_OK);
                    } else if (CommonTools.compareToWithNull (installError, oidAlert) == 0){
                        process.processUpdateTrap (alert, LteProcessFlag.UPDATE_ERROR);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any failure, including a ClassCastException when the source is not an OidAlert, is
            // logged and not thrown back to the subscriber.
            LogWriter.alert.error (Convert.concatObj ("error for event = ", event), e);
        }
        LogWriter.alert.debug ("Finish");
    }

}
