/*
 * Finds wireless points whose OTT link in the configured domain is older than the configured
 * number of days. It raises a critical monitor alert for each one, normalizes earlier alerts for
 * points no longer overdue, and mails a table of the overdue points to users. process drives a
 * run: getOverdueFromDb pages through the links, and each MAC is matched to a WirelessPointObj in
 * the tree. createAlarmAlert and createOkAlert build the alerts, and sendMail with
 * getActiveUserList builds and addresses the message. initProps must set domainToCheck before a
 * run, because with an empty domain process only logs and times itself.
 */
package org.cyberix.ems.web.server.monitor.monitors;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.mail.MessagingException;

import org.apache.commons.lang3.StringUtils;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.alert.AlertKey;
import org.cyberix.ems.web.common.alert.AlertType;
import org.cyberix.ems.web.common.alert.EventPriority;
import org.cyberix.ems.web.common.alert.NoneEmailAlert;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.db.FieldCmd;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.module.system.SystemConfig;
import org.cyberix.ems.web.common.module.wireless.common.WirelessPointObj;
import org.cyberix.ems.web.common.module.wireless.common.WpAction;
import org.cyberix.ems.web.common.module.wireless.common.WpConst;
import org.cyberix.ems.web.common.module.wireless.common.WpUtils;
import org.cyberix.ems.web.common.module.wireless.common.ott.OttLinkInfo;
import org.cyberix.ems.web.common.monitor.CyberixParams;
import org.cyberix.ems.web.common.monitor.MonitorInfo;
import org.cyberix.ems.web.common.monitor.MonitorProp;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.common.tools.DomainUtils;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.data.UsersContainer;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.SystemServerModule;
import org.cyberix.ems.web.server.monitor.Monitor;
import org.cyberix.ems.web.server.monitor.MonitorReport;
import org.cyberix.ems.web.server.snmp.EmsSystemOids;
import org.cyberix.ems.web.server.tools.ServerTools;
import org.quartz.JobDataMap;

/**
 * Ott monitor
 */
public class OttOverdueMonitor extends Monitor {

    /**
     * Milliseconds in a day, 24 × 60 × 60 × 1000; multiplied by enabledPeriod it gives the age
     * limit, e.g. 5 days is 432,000,000 ms.
     */
    private static final long ONE_DAY_MILLIS = 86400000;

    /**
     * Page size for each GET_OTT_LINKS request; a page with fewer rows than this ends the paging
     * loop in getOverdueFromDb.
     */
    private static final int SQL_QUERY_LIMIT = 100;

    /**
     * Priority shown in the mail subject and used to keep only users whose role has alerts of this
     * level opened.
     */
    private static final EventPriority MESSAGE_PRIORITY = EventPriority.CRITICAL;

    /**
     * Subcode put on raised alerts; OTT_OVERDUE_OK below marks the alerts that normalize them.
     */
    private static final String OTT_OVERDUE_ERROR = "OTT_OVERDUE_ERROR";

    private static final String OTT_OVERDUE_OK = "OTT_OVERDUE_OK";

    /**
     * Age limit in days; links older than this count as overdue. It stays 5 unless enabled_period
     * is set, and it is also put into the mail paragraph and into each alert's first message
     * parameter.
     */
    private int enabledPeriod = 5;

    /**
     * Domain whose links are queried and whose members get the mail; while null or empty, process
     * skips every check.
     */
    private String domainToCheck = null;

    /**
     * Format string for the mail paragraph, filled with the number of overdue points and then
     * enabledPeriod.
     */
    private String monitorMessageBody = null;

    /**
     * Text placed after the server name and priority in the mail subject.
     */
    private String monitorMessageSubject = null;

    /**
     * Runs one check: collects overdue points, raises alerts for them, normalizes alerts of points
     * that dropped out, then sends the mail. All alarms are processed before any normalization,
     * and mailing comes last, so a mail failure is reported after the alerts have already been
     * handled.
     */
    @Override
    protected void process(final JobDataMap dataMap, final MonitorInfo monitorInfo, final MonitorReport report) throws CyberixException {

        // Keyed by link creation time, so the mail table lists the oldest link first; two points
        // created in the same millisecond share one key, and the later one replaces the earlier.
        TreeMap<Long, WirelessPointObj> wpMapByTime = new TreeMap<Long, WirelessPointObj>();
        // Keyed by tree id of each overdue point found in the tree; used to decide which earlier
        // alerts need normalizing.
        Map<Integer, WirelessPointObj> wpMapById = new HashMap<Integer, WirelessPointObj>();

        List<SnmpAlert> alerts = new ArrayList<SnmpAlert>();

        List<SnmpAlert> alertOks = new ArrayList<SnmpAlert>();

        long startTime = System.currentTimeMillis();

        getLogger().debug("----------------------------------- MONITOR 'Ott Overdue' START ------------------------------------");

        report.setLogger(getLogger());

        report.addMsg("");

        if (!StringUtils.isEmpty(domainToCheck)) {

            try {

                Map<String, OttLinkInfo> fullDbList = getOverdueFromDb();
                Map<Integer, AlertKey> oldAlerts = new HashMap<Integer, AlertKey>();

                //previously generated alerts
                for (AlertKey alertKey : monitorInfo.getGeneratedAlerts()) {
                    // Keyed by source id, so if several earlier alerts share an id only the last
                    // one is kept and normalized.
                    oldAlerts.put(alertKey.getSrcId(), alertKey);
                }

                if (fullDbList.size() > 0) {
                    getLogger().info(fullDbList.size() + " overdue WP" + (fullDbList.size() > 1 ? "s" : "") + " found in OTT default domain.");

                    checkInterrupt();

                    for (Map.Entry<String, OttLinkInfo> entry : fullDbList.entrySet()) {

                        //Получение wirelessPoint из дерева
                        TreeObj obj = TreeContainer.getInstance().getSnmpObjectByMacAddr(entry.getKey());
                        // A MAC with no WirelessPointObj in the tree gets no alert and no mail
                        // row, and its id never enters wpMapById.
                        if (obj instanceof WirelessPointObj) {
                            WirelessPointObj wp = (WirelessPointObj) obj;
                            wpMapById.put(wp.getId(), wp);
                            wpMapByTime.put(entry.getValue().getCreateDate(), wp);
                            alerts.add(createAlarmAlert(wp));
                            String msg = "Overdue WP found: " + wp.getIpAddress() + " (" + wp.getDbMac() + ").";
                            getLogger().debug(msg);
                            report.addMsg(msg);
                        } else
                            getLogger().warn("WP: " + entry.getKey() + " not found in the tree");
                    }
                    getLogger().info("Count of existing overdue WPs: " + wpMapById.size() + ".");
                } else {
                    getLogger().info("No overdue AP in OTT default.");
                }

                //normalize alerts of WPs that are no longer overdue
                for (Map.Entry<Integer, AlertKey> entry : oldAlerts.entrySet()) {
                    // An earlier alert whose source is not among this run's overdue points gets an
                    // OK alert; e.g. earlier alerts for ids 7 and 9 with only 7 still overdue
                    // yield one OK alert, for 9.
                    if (wpMapById.get(entry.getKey()) == null) {
                        alertOks.add(createOkAlert(entry.getValue()));
                    }
                }
                getLogger().debug("All Alerts created.");

                checkInterrupt();

                //writing alerts
                for (SnmpAlert alert : alerts) {
                    getLogger().debug("Started alert processing for srcId " + alert.getSourceId() + " (" + alert.getSourceIp() + ")");
                    processAlert(alert, monitorInfo);
                    getLogger().debug("Finished alert processing for srcId " + alert.getSourceId() + " (" + alert.getSourceIp() + ")");
                }
                //normalize
                for (SnmpAlert alert : alertOks) {
                    getLogger().debug("Started normalization processing for srcId " + alert.getSourceId() + (alert.getSourceIp() == null ? "" : " (" + alert.getSourceIp() + ")"));
                    processOk(alert, monitorInfo);
                    getLogger().debug("Finished normalization processing for srcId " + alert.getSourceId() + (alert.getSourceIp() == null ? "" : " (" + alert.getSourceIp() + ")"));
                }
                //send email
                sendMail(wpMapByTime, report);

            } catch (CyberixException e) {
                // Any CyberixException from the query, the alerts or the mail ends the run here. The
                // monitor records it in the report and does not rethrow.
                getLogger().error(e.getMessage(), e);
                report.setErrorStatus();
                report.setThrowable(e);
            }
        }

        getLogger().debug("=================================== MONITOR 'Ott Overdue' FINISHED =================================");
        report.addMsg(String.format("Total time spent: %d msec", System.currentTimeMillis() - startTime));
    }


    /**
     * Normalizes one alert by calling the inherited three-argument processOk with false, logging
     * before and after.
     */
    private void processOk(final SnmpAlert alert, final MonitorInfo monitorInfo) {
        getLogger().debug("Normalize started WP id=\"%s\"", alert.getSourceId());

        processOk(alert, monitorInfo, false);

        getLogger().debug("Normalize finished WP id=\"%s\"", alert.getSourceId());
    }

    /**
     * Reads this monitor's settings after the base class has read its own; a property that is
     * absent or not a MonitorProp leaves the field's current value.
     */
    @Override
    protected void initProps(final CyberixParams properties) {
        super.initProps(properties);

        //период просрочки в днях
        Object proper = properties.get("enabled_period");
        if (proper instanceof MonitorProp) {
            // Convert.getInt receives the current value and the bounds 1 and 999.
            enabledPeriod = Convert.getInt((((MonitorProp) proper).getValue()), enabledPeriod, 1, 999);
        }

        //домен
        proper = properties.get("domain_to_check");
        if (proper instanceof MonitorProp) {
            domainToCheck = (((MonitorProp) proper).getValue());
        }

        //текст письма
        proper = properties.get("message_body");
        if (proper instanceof MonitorProp) {
            // Body and subject come from the property's tooltip, not its value.
            monitorMessageBody = (((MonitorProp) proper).getTooltip());
        }

        //тема письма
        proper = properties.get("message_subject");
        if (proper instanceof MonitorProp) {
            monitorMessageSubject = (((MonitorProp) proper).getTooltip());
        }
    }

    private String getSubCodeAlarm() {
        return OTT_OVERDUE_ERROR;
    }

    private String getSubCodeOk() {
        return OTT_OVERDUE_OK;
    }

    /**
     * Builds an HTML mail with the system alert header, the configured paragraph and one table row
     * per overdue point, and sends it to the users from getActiveUserList. A null or empty map
     * sends nothing; a missing system module, an empty template or a transport failure throws
     * MessageException, which process records as an error.
     */
    private void sendMail(final TreeMap<Long, WirelessPointObj> overdueMap, final MonitorReport report) throws CyberixException {

        StringBuilder mailText = new StringBuilder();

        String headerHtml = "<html>\n" +
                "<head><style>table { border-collapse: collapse; } td, th { border: 1px solid black; } td { padding: 5px 2em 5px 5px; } " +
                "</style></head>\n" +
                "<body>";

        String tableH = "<table>\n" +
                "<tr><th>Name</th><th>IP</th><th>MAC</th><th>Since</th></tr>\n";

        String tableF = "</table>\n" +
                "</body></html>";

        if (overdueMap == null || overdueMap.size() == 0) {

            getLogger().debug("Creating email... no WPs found");

        } else {

            getLogger().debug("Creating email...");

            ServerModule systemModule = Server.getInstance().getModule("system");
            if (systemModule instanceof SystemServerModule) {

                SystemConfig systemConfig = (SystemConfig) systemModule.getConfig();

                // The system alert body template is filled with the server name, the current time
                // and the alert type MONITOR.
                String body = String.format(systemConfig.getAlertBody(),
                        CCons.EMS_SERVER_OBJ.getName(),
                        Convert.getRussianDateTime(new Date()),
                        AlertType.MONITOR.toString());
                // The format filled here carries three slots after the system subject: server
                // name, priority in brackets, then monitorMessageSubject.
                String subject = String.format(Convert.concatObj(systemConfig.getAlertSubject(), ": %s [%s] %s"),
                        CCons.EMS_SERVER_OBJ.getName(),
                        MESSAGE_PRIORITY,
                        monitorMessageSubject);

                if (StringUtils.isEmpty(body)) {

                    throw new MessageException("No message template found");
                }

                if (StringUtils.isEmpty(subject)) {
                    throw new MessageException("No message template subject found");
                }

                // monitorMessageBody gets the count first and the day limit second, e.g. 3 overdue
                // points with a 5-day limit gives format(body, 3, 5).
                mailText.append(headerHtml).
                        append(body).
                        append("<br><br><br>").
                        append(String.format(monitorMessageBody, overdueMap.size(), enabledPeriod)).append("<br><br>").
                        append(tableH);

                // Keys come out in ascending creation time, and each row's Since column shows that
                // creation time.
                for (Long key : overdueMap.keySet()) {
                    mailText.append("<tr><td>").append(overdueMap.get(key).getName()).
                            append("</td><td>").append(overdueMap.get(key).getIpAddress()).
                            append("</td><td>").append(overdueMap.get(key).getDbMac()).
                            append("</td><td>").append(Convert.getRussianDateTime(new Date(key))).
                            append("</td></tr>\n");
                }
                mailText.append(tableF);

                // Почты рассылаемые
                List<String> mailList = getActiveUserList();
                getLogger().debug("Sending email...");
                try {
                    ServerTools.transportMail(subject, mailText.toString(),
                            mailList,
                            getLogger());
                } catch (MessagingException e) {
                    throw new MessageException("Email transporting error");
                }
                String msg = "Email has been sent for: " + mailList;
                report.addMsg(msg);
                getLogger().info(msg);
            } else {
                throw new MessageException(Convert.moduleAccessError("system"));
            }
        }
    }

    /**
     * Builds the raised alert for one point: alarm flag 1, the error subcode and OID, the day
     * limit as first message parameter and the point's name as description.
     */
    private SnmpAlert createAlarmAlert(final WirelessPointObj obj) {

        NoneEmailAlert alert = new NoneEmailAlert();
        alert.setSourceType(obj.getFullType());
        alert.setSourceName(obj.getName());
        alert.setSourceIp(obj.getIpAddress());
        alert.setSourceId(obj.getId());
        alert.setAlarmFlag(1);
        alert.setSubcode(getSubCodeAlarm());
        alert.setAdditionalTrapRuleProcess(true);
        alert.setMessageParam1(enabledPeriod);
        alert.setAlertType(AlertType.MONITOR);
        alert.setCode("alert");
        alert.setMessageDescription(obj.getName());
        alert.setMessageOID(EmsSystemOids.EMS_OVERDUE_IN_OTT_DEFAULT_ERROR.toString());
        return alert;
    }

    /**
     * Builds the normalizing alert for an earlier alert. If the point is still in the tree, it
     * reuses the alarm alert and switches flag, subcode and OID to the OK values, normalizing the
     * error OID. Otherwise it rebuilds the alert from the parameters saved in the AlertKey and
     * normalizes the key's own OID.
     */
    private SnmpAlert createOkAlert(final AlertKey alertKey) {

        SnmpAlert alert = null;
        SnmpObj obj = TreeContainer.getInstance().getSnmpObjectById(alertKey.getSrcId());

        if (obj instanceof WirelessPointObj) {

            alert = createAlarmAlert((WirelessPointObj) obj);
            alert.setSubcode(getSubCodeOk());
            alert.setAlarmFlag(0);
            alert.setMessageOID(EmsSystemOids.EMS_OVERDUE_IN_OTT_DEFAULT_OK.toString());
            alert.setNormOid(EmsSystemOids.EMS_OVERDUE_IN_OTT_DEFAULT_ERROR.toString());
        } else {
            alert = new NoneEmailAlert();
            alert.setSourceId(alertKey.getSrcId());
            alert.setParamText(alertKey.getParText());
            alert.setMessageParam1(alertKey.getPar1());
            alert.setMessageParam2(alertKey.getPar2());
            alert.setMessageParam3(alertKey.getPar3());
            alert.setMeanParamText(alertKey.getMeanParText());
            alert.setMeanParam1(alertKey.getMeanPar1());
            alert.setMeanParam2(alertKey.getMeanPar2());
            alert.setMeanParam3(alertKey.getMeanPar3());
            alert.setMessageOID(EmsSystemOids.EMS_OVERDUE_IN_OTT_DEFAULT_OK.toString());
            alert.setNormOid(alertKey.getOid());
            alert.setSubcode(getSubCodeOk());
        }
        return alert;
    }

    /**
     * Collects the e-mail addresses of users whose role has CRITICAL alerts opened and who pass
     * the domain check for domainToCheck; a MessageException from checkDomain only skips that
     * user. The list may be empty.
     */
    private List<String> getActiveUserList() throws CyberixException {
        List<String> recipients = new ArrayList<String>();

        getLogger().debug("OttOverdueMonitor. Mail task. Filter for group message");
        List<User> recipientUsers = UsersContainer.getInstance().getEmailUsers();
        for (User user : recipientUsers) {
            //Check alert opened properties
            if (!user.getRole().getAlertOpened(MESSAGE_PRIORITY)) {
                getLogger().debug("User '%s' skipped, not registered for this level %s", user.getName(), MESSAGE_PRIORITY);
                continue;
            }
            //Check domain found
            try {
                DomainUtils.checkDomain(domainToCheck, user.getRole());
            } catch (MessageException e) {
                getLogger().debug("User '%s' skipped, not member of this domain %s", user.getName(), domainToCheck);
                continue;
            }
            recipients.add(user.getEmail());
            getLogger().debug("OttOverdueMonitor. Mail task. User '%s' added into recipient list for group message", user.getName());
        }

        getLogger().debug("OttOverdueMonitor. Mail task. Filter for group message. Mail list: %s", recipients);

        return recipients;
    }

    /**
     * Returns the links of domainToCheck older than enabledPeriod days, keyed by formatted MAC and
     * fetched in pages of SQL_QUERY_LIMIT. A missing or non-list response, or a first entry that
     * is not OttLinkInfo, throws MessageException.
     */
    private Map<String, OttLinkInfo> getOverdueFromDb() throws CyberixException {

        Map<String, OttLinkInfo> result = new HashMap<String, OttLinkInfo>();

        Command request = new Command(WpAction.GET_OTT_LINKS.name(), WpConst.WIRELESS_FULL_NAME, null, "session");
        request.setUseEnLang(true);
        FieldFilterFunction function = new FieldFilterFunction();

        FieldFilterManager fManager = new FieldFilterManager();

        fManager.addFilter(new FieldFilter("TableDomainFilter", FieldCmd.IN, domainToCheck));
        function.setFiltersManager(fManager);
        request.setFunction(function);

        int limit = 0;
        int counter;
        // Page through the links, keeping only the overdue ones
        do {
            checkInterrupt();
            // The offset grows by one page each pass; e.g. 250 links are read as rows 0–99,
            // 100–199 and 200–249, and the 50-row page ends the loop. With exactly 200 links, a
            // third request returns an empty page.
            fManager.setLimit(limit, SQL_QUERY_LIMIT);

            Response response = Server.getInstance().getObjectHandlerManager().handleCommand(request, getLogger());

            if (response != null && response.get(0) != null && response.get(0) instanceof ArrayList) {

                final ArrayList links = (ArrayList) response.get(0);

                counter = links.size();

                // Only the type of the first entry is checked; the rest are cast directly.
                if (counter > 0 && !(links.get(0) instanceof OttLinkInfo)) {
                    throw new MessageException("Database error");
                }

                for (int i = 0; i < counter; i++) {
                    final OttLinkInfo ottLink = (OttLinkInfo) links.get(i);

                    //получаем ссылки старше enabledPeriod дней
                    if ((System.currentTimeMillis() - ottLink.getCreateDate() > (enabledPeriod * ONE_DAY_MILLIS))) {
                        // Overdue means now minus creation time exceeds enabledPeriod days, e.g.
                        // more than 432,000,000 ms for 5 days; a link exactly that old is not
                        // included. The long constant keeps the product in long range even at 999
                        // days. Links with the same formatted MAC overwrite each other, so the
                        // last one read is kept.
                        result.put(WpUtils.wpFormatMac(ottLink.getMac()), ottLink);
                    }
                }
            } else {
                throw new MessageException("No db connection");
            }
            limit += SQL_QUERY_LIMIT;
        } while (counter == SQL_QUERY_LIMIT);

        return result;
    }
}
