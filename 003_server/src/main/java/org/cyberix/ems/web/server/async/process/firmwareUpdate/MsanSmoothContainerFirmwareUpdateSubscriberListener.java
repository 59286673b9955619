/*
 * Receives alert events from the server's alert subscriber and passes the device's SNMP traps to
 * one firmware update process. It drops events whose command is not "alert" and traps from any
 * source IP other than the device's. It then picks a process handler by comparing the trap OID
 * with the constants below. Only these OIDs are handled; any other trap from the device is
 * ignored.
 */
package org.cyberix.ems.web.server.async.process.firmwareUpdate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;

public class MsanSmoothContainerFirmwareUpdateSubscriberListener implements ActionListener
{
    /**
     * Static because the process class also compares an alert OID with it to choose the extra NSSR
     * warning.
     */
    public static final String MSAN_ALARM_NSSR_STATUS = "1.3.6.1.4.1.35265.3.50.1.517";
    public final String MSAN_ALARM_FW_UPDATE_STATE_V2 = "1.3.6.1.4.1.35265.3.50.2.518";
    public final String MSAN_ALARM_REBOOT_UNIT = "1.3.6.1.4.1.35265.3.50.1.36";
    public final String MSAN_ALARM_FW_UPDATE_FAIL = "1.3.6.1.4.1.35265.3.50.1.38";
    public final String MSAN_ALARM_FW_UPDATE_OK = "1.3.6.1.4.1.35265.3.50.2.38";
    public final String MSAN_FW_CONFIRM_NEEDED = "1.3.6.1.4.1.35265.3.50.1.39";

    private String ip;
    private MsanSmoothContainerFirmwareUpdateProcess process;
    public MsanSmoothContainerFirmwareUpdateSubscriberListener(MsanSmoothContainerFirmwareUpdateProcess process, String ip)
    {
        this.process = process;
        this.ip = ip;
    }
    @Override
    public void actionPerformed(ActionEvent event)
    {
        LogWriter.alert.debug("Start. ip = ", ip);
        try
        {
            // Only "alert" events are handled, and their source is cast to SnmpAlert; a failed
            // cast is caught below and logged.
            if(event.getActionCommand().equals("alert"))
            {
                LogWriter.alert.debug("its alert event");
                SnmpAlert alert = (SnmpAlert) event.getSource();
                String sourceIp = alert.getSourceIp();

                //проверяем OID
                String oidAlert = alert.getMessageOID();
                LogWriter.alert.debug("oidAlert ", oidAlert);

                // A result of 0 means the trap came from the device this process updates.
                int ic = CommonTools.compareToWithNull(this.ip, sourceIp);

                if (ic == 0)
                {
                    LogWriter.alert.debug("IP найдено ", ip);
                    // Firmware update state and unit reboot traps are progress only and do not end
                    // the worker's wait.
                    if((CommonTools.compareToWithNull(MSAN_ALARM_FW_UPDATE_STATE_V2 , oidAlert) == 0)
                        ||(CommonTools.compareToWithNull(MSAN_ALARM_REBOOT_UNIT , oidAlert) == 0))
                    {
                        LogWriter.alert.debug("MSANUPDATE ", alert.getMessage());
                        process.processUpdateProcessTrap(alert);
                    }
                    else if((CommonTools.compareToWithNull(MSAN_ALARM_FW_UPDATE_FAIL , oidAlert) == 0))
                    {
                        LogWriter.alert.debug("MSANUPDATE ", alert.getMessage());
                        process.processUpdateProcessAlarmTrap(alert);
                    }
                    else if((CommonTools.compareToWithNull(MSAN_FW_CONFIRM_NEEDED, oidAlert) == 0))
                    {
                        LogWriter.alert.debug("MSANUPDATE ", alert.getMessage());
                        process.processConfirmNeededTrap(alert);
                    }
                    else if((CommonTools.compareToWithNull(MSAN_ALARM_FW_UPDATE_OK, oidAlert) == 0))
                    {
                        LogWriter.alert.debug("MSANUPDATE ", alert.getMessage());
                        process.processFwUpdatedProcessTrap(alert);
                    }
                    else if((CommonTools.compareToWithNull(MSAN_ALARM_NSSR_STATUS, oidAlert) == 0))
                    {
                        LogWriter.alert.debug("MSANUPDATE ", alert.getMessage());
                        // The second parameter decides the route: a positive value is treated as
                        // an error and ends the wait, while 0 or less is reported as progress.
                        if(alert.getMessageParam2() > 0)
                        {
                            process.processUpdateProcessAlarmTrap(alert);
                        }
                        else
                        {
                            process.processUpdateProcessTrap(alert);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Exceptions are logged here and not passed back to the caller that delivered the
            // event.
            LogWriter.alert.error(Convert.concatObj("error for event = ", event), e);
        }
        LogWriter.alert.debug("Finish");
    }
}
