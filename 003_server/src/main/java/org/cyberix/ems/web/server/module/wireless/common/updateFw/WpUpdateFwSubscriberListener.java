/*
 * Handles server alert events for one update process. It keeps only SNMP traps whose source IP
 * matches the target WP and sorts them by trap OID. The start-success OID is forwarded as a start.
 * The start-failed OID is decided by the error code in its first parameter: codes marked as
 * success in WpFirmwareUpgradeTrapError still count as a start, and unknown or failing codes
 * report a failure. Exceptions are logged and not passed to the caller.
 */
package org.cyberix.ems.web.server.module.wireless.common.updateFw;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;

/**
 * Слушатель оповещений. Прослушивает оповещения, пришедшие по SNMP trap.
 *
 */
public class WpUpdateFwSubscriberListener implements ActionListener {

    /**
     * OID для обновления.
     */
    public final String         firmwareUpgradeStartSuccessNotification     = "1.3.6.1.4.1.35265.1.60.1.4.1.1";

    /**
     * OID для прекращения обновления.
     */
    public final String         firmwareUpgradeStartFailedNotification      = "1.3.6.1.4.1.35265.1.60.1.4.1.2";

    private String              ip;
    private WpUpdateFirmwareProcess    process;

    /**
     * Конструктор.
     *
     * @param process
     *            процесс обновления (если он уже запущен);
     * @param ip
     *            IP-адрес целевой WP.
     */
    public WpUpdateFwSubscriberListener(WpUpdateFirmwareProcess process, String ip) {
        this.process = process;
        this.ip = ip;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        LogWriter.alert.debug("Start. ip = " + ip);

        try {
            // Events with any other command, or whose source is not an SnmpAlert, are ignored.
            if (event.getActionCommand().equals("alert") && (event.getSource() instanceof SnmpAlert)) {
                LogWriter.alert.debug("its SnmpAlert event");
                final SnmpAlert alert = (SnmpAlert) event.getSource();

                final String sourceIp = alert.getSourceIp();
                final String oid = alert.getMessageOID();

                // compareToWithNull is used for the IP and OID comparisons.
                final int ic = CommonTools.compareToWithNull(ip, sourceIp);

                if (ic == 0) {
                    LogWriter.alert.debug("IP найдено: " + ip);

                    if (CommonTools.compareToWithNull(firmwareUpgradeStartSuccessNotification, oid) == 0) {
                        process.firmwareUpgradeStartSuccessNotification(alert);
                    } else if (CommonTools
                            .compareToWithNull(firmwareUpgradeStartFailedNotification, oid) == 0) {
                        // For example, code 6 (alreadyUpdated) takes the success path, code 1
                        // (tftpTransferFailed) reports a failure, and an unknown code such as 99
                        // gives null and also reports a failure.
                        final WpFirmwareUpgradeTrapError error = WpFirmwareUpgradeTrapError.getByNumber(alert
                                .getMessageParam1());
                        if (error != null && error.isSuccess()) {
                            process.firmwareUpgradeStartSuccessNotification(alert);
                        } else {
                            process.firmwareUpgradeStartFailedNotification(alert);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception from the event or the process is only logged, so the alert dispatcher
            // is not affected.
            LogWriter.alert.error(Convert.concatObj("error for event = ", event), e);
        }

        LogWriter.alert.debug("Finish");
    }
}
