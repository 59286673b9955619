/*
 * Builds and emails a summary of SSID password change events held by SsidPwdNotifierApi. It
 * returns quietly, without an exception, when the wirelessCommon module is absent, the notifier is
 * disabled or there are no recipients. Otherwise it counts successful and failed changes. When any
 * exist, it marks every cached event as notified, then adds totals, per-SSID counts and a list of
 * failed devices. It then sends the mail, and it clears the notified events only after the send
 * returns. With zero changes, a mail holding only the zero total is still sent.
 */
package org.cyberix.ems.web.server.monitor.monitors;

import java.util.List;

import javax.mail.MessagingException;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.wireless.common.WirelessCommonConfig;
import org.cyberix.ems.web.common.monitor.MonitorInfo;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.ssidPwdNotifier.SsidPwdNotifierApi;
import org.cyberix.ems.web.server.monitor.Monitor;
import org.cyberix.ems.web.server.monitor.MonitorReport;
import org.cyberix.ems.web.server.tools.ServerTools;
import org.quartz.JobDataMap;

/**
 * Монитор уведомления о смене пароля ESS
 *
 */

public class SsidPwdChangeNotifyMonitor extends Monitor {

    /**
     * Each early return below leaves the event cache untouched, so its events remain for a later
     * run.
     */
    @Override
    protected void process(JobDataMap triggerDataMap, MonitorInfo monitorInfo, MonitorReport report) throws CyberixException {

        // The module is looked up by the name "wirelessCommon"; null means no such module is
        // registered with the server.
        ServerModule serverModule = Server.getInstance().getModule("wirelessCommon");
        if (serverModule == null) {
            LogWriter.l.error("Server module is null");
            return;
        }

        LogWriter.l.debug("All Events Cache: " + SsidPwdNotifierApi.getInstance().getSsidPwdChangeEventsCache());

        // The cast expects this module's config to be a WirelessCommonConfig; any other type
        // throws ClassCastException out of process.
        WirelessCommonConfig notifierConfig =  (WirelessCommonConfig) serverModule.getConfig();
        if (!notifierConfig.isPwdNotifierEnabled()) {
            LogWriter.l.debug("Notifier disabled. No need to proceed.");
            return;
        }

        StringBuilder messageBody = new StringBuilder();
        List<String> recipientsList = notifierConfig.getSsidPwdNotifierRecipientsList();

        LogWriter.l.debug("Recipients list: " + recipientsList);
        // A null list and an empty list are handled the same way: nothing is sent.
        if (recipientsList == null || recipientsList.isEmpty()) {
            LogWriter.l.info("Recipient list is empty. Nobody to notify");
            return;
        }

        LogWriter.l.debug("Success SSID Change Events: " + SsidPwdNotifierApi.getInstance().getSuccessSsidChangeEvents());
        // The total is the sum of both list sizes, so 3 successful and 1 failed change gives 4.
        int totalDevicesChangePwd = SsidPwdNotifierApi.getInstance().getSuccessSsidChangeEvents().size() +
                SsidPwdNotifierApi.getInstance().getFailedSsidChangeEvents().size();

        messageBody.append(Msg.getMessage("wirelessCommon.SsidPwdChangeNotifyMonitor.totalPasswordChanges")).append(totalDevicesChangePwd).append("\n");

        // When the total is 0, the body holds only the total line written above.
        if (totalDevicesChangePwd > 0) {

            // Every cached event is flagged as notified before the mail is built and sent; if
            // sending fails below, the flags stay set.
            SsidPwdNotifierApi.getInstance().getSsidPwdChangeEventsCache().forEach((k1, v1) -> v1.setNotified(true));

            // The counts are read again from the API rather than reused from the sum above.
            int totalSuccessChanges = SsidPwdNotifierApi.getInstance().getSuccessSsidChangeEvents().size();
            int totalFailedChanges = SsidPwdNotifierApi.getInstance().getFailedSsidChangeEvents().size();
            messageBody.append(Msg.getMessage("wirelessCommon.SsidPwdChangeNotifyMonitor.successChanges")).append(totalSuccessChanges).append("\n");
            messageBody.append(Msg.getMessage("wirelessCommon.SsidPwdChangeNotifyMonitor.failedChanges")).append(totalFailedChanges).append("\n");

            // Device totals come from getAllWpObj and getFailedWpObj, separate from the event
            // counts written just before.
            messageBody.append("\n").append(Msg.getMessage("wirelessCommon.SsidPwdChangeNotifyMonitor.TotalWpObj")).append(SsidPwdNotifierApi.getInstance().getAllWpObj().size()).append("\n");
            messageBody.append(Msg.getMessage("wirelessCommon.SsidPwdChangeNotifyMonitor.failedWpObj")).append(SsidPwdNotifierApi.getInstance().getFailedWpObj().size()).append("\n");

            messageBody.append(Msg.getMessage("wirelessCommon.SsidPwdChangeNotifyMonitor.email.body.header.footer")).append("\n");

            // The cache is keyed by SSID name. For each SSID, one block gives the count of its
            // change events and its failed events, followed by a blank line.
            SsidPwdNotifierApi.getInstance().getSsidPwdChangeEventsCache().forEach((k1, v1) -> {
                messageBody.append("SSID: ").append(k1).append("\n");
                messageBody.append(Msg.getMessage("wirelessCommon.SsidPwdChangeNotifyMonitor.TotalWpObj")).append(v1.getChangePwdEvents().size()).append("\n");
                messageBody.append(Msg.getMessage("wirelessCommon.SsidPwdChangeNotifyMonitor.failedWpObj")).append(v1.getFailedEvents().size()).append("\n\n");
            });

            // The failed-device section is added only when the failed change list is not empty,
            // and it is placed after the per-SSID blocks.
            if (!SsidPwdNotifierApi.getInstance().getFailedSsidChangeEvents().isEmpty()) {
                LogWriter.l.debug("Building failed report");

                StringBuilder failedReport = new StringBuilder();
                failedReport.append(Msg.getMessage("wirelessCommon.SsidPwdChangeNotifyMonitor.email.body.header.footer")).append("\n");
                failedReport.append(Msg.getMessage("wirelessCommon.SsidPwdChangeNotifyMonitor.email.body.header.failed.header")).append("\n");

                LogWriter.l.debug("Failed events: " + SsidPwdNotifierApi.getInstance().getAllFailedWpObjEvents());

                // Each failed event becomes one line: device name, " - ", the SSID label and name,
                // then the ID label and the task id.
                SsidPwdNotifierApi.getInstance().getAllFailedWpObjEvents()
                        .forEach(e1 -> failedReport
                                .append(e1.getWpObjName())
                                .append(" - ")
                                .append(Msg.getMessage("common.logs.LogsMode.SSID.name")).append(": ").append(e1.getSsidName()).append("; ")
                                .append(Msg.getMessage("common.async.ProcessField.ID.name")).append(": ").append(e1.getTaskId())
                                .append("\n")
                        );

                failedReport.append(Msg.getMessage("wirelessCommon.SsidPwdChangeNotifyMonitor.email.body.header.footer")).append("\n");

                messageBody.append(failedReport);
            }
        }

        LogWriter.l.debug("Success changes: " + SsidPwdNotifierApi.getInstance().getSuccessSsidChangeEvents().size());
        LogWriter.l.debug("Failed changes: " + SsidPwdNotifierApi.getInstance().getFailedSsidChangeEvents().size());

        // On a MessagingException nothing is cleared, and the error is rethrown as an
        // CyberixException.
        try {
            // clearNotifiedEventsList runs only after transportMail returns. On a
            // MessagingException it is skipped, so the events stay in the API.
            ServerTools.transportMail(Msg.getMessage("wirelessCommon.SsidPwdChangeNotifyMonitor.email.topic"), messageBody.toString(), recipientsList, getLogger());
            SsidPwdNotifierApi.getInstance().clearNotifiedEventsList();
        } catch (MessagingException e) {
            LogWriter.l.error("Email message send error: " + e.getMessage());
            throw new CyberixException(e);
        }

    }
}
