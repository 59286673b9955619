/*
 * Scheduled monitor that emails users whose accounts expire soon or expired within the last day.
 * initProps turns the "notifyDateTime" property into a look-ahead window in milliseconds. process
 * then walks every user with a non-empty email, picks those whose expiry falls inside the window,
 * and sends each one a localized message whose wording depends on the days left. Each mail that is
 * sent is recorded in the monitor report.
 */
package org.cyberix.ems.web.server.monitor.monitors;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.stream.Collectors;

import javax.mail.MessagingException;

import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.monitor.CyberixParams;
import org.cyberix.ems.web.common.monitor.MonitorInfo;
import org.cyberix.ems.web.common.monitor.MonitorProp;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.common.tools.StringTools;
import org.cyberix.ems.web.server.data.UsersContainer;
import org.cyberix.ems.web.server.monitor.Monitor;
import org.cyberix.ems.web.server.monitor.MonitorReport;
import org.cyberix.ems.web.server.tools.ServerTools;
import org.quartz.JobDataMap;

public class AccountExpireMonitor extends Monitor {
    /**
     * Look-ahead window in ms. It stays 0 if the property is missing and is -1 after a parse
     * failure; in both cases only just-expired accounts are notified.
     */
    private long notify;
    private static String format = "dd HH:mm";
    private static String shortFormat = "HH:mm";
    private static long oneday = 1000l * 60 * 60 * 24;

    @Override
    protected void process(JobDataMap triggerDataMap, MonitorInfo monitorInfo, MonitorReport report) throws CyberixException {
        long startTime = System.currentTimeMillis();
        getLogger().debug("----------------------------------- MONITOR 'Account Expire' START ------------------------------------");
        report.setLogger(getLogger());
        report.addMsg("");

        long day;
        try {
            Date now = new Date();
            Collection<User> users = UsersContainer.getUserList(false)
                    .stream()
                    .filter(u1 -> !StringTools.isEmpty(u1.getEmail()))
                    .collect(Collectors.toList());
            for (User u : users) {
                getLogger().info("Processing user: " + u.getName());

                long delta = u.getExpireDate().getTime() - now.getTime();

                // Two windows: expiring within notify, or expired less than one day ago; a delta
                // of exactly 0 matches neither.
                if ((delta > 0 && delta < notify) || (delta < 0 && delta > -oneday)) {
                    // Day counts whole days left plus one: 5 hours left gives 0+1 = 1, 36 hours
                    // gives 1+1 = 2, and an account expired 3 hours ago gives -1+1 = 0.
                    day = (delta < 0) ? -1 : delta / oneday;
                    day = day + 1;
                    sendEmail(u, report, day);
                    checkInterrupt();
                }
            }
        } catch (CyberixException e) {
            getLogger().error(e.getMessage(), e);
            report.setErrorStatus();
            report.setThrowable(e);
        }

        getLogger().debug("=================================== MONITOR 'Account Expire' FINISHED =================================");
        report.addMsg(String.format("Total time spent: %d msec", System.currentTimeMillis() - startTime));
    }

    private void sendEmail(User u, MonitorReport report, long day) throws CyberixException {
        StringBuilder body = new StringBuilder(Msg.getMessage("server.monitor.AccountExpire.body.start", new Object[] {u.getName()}));

        // Day 0 means already expired and 1 means under a day left; 2 to 4 use the counted
        // template, and larger values only occur when notify exceeds four days.
        switch ((int) day) {
            case 0:
                body.append(Msg.getMessage("server.monitor.AccountExpire.body.expire3"));
                break;
            case 1:
                body.append(Msg.getMessage("server.monitor.AccountExpire.body.expire2"));
                break;
            case 2:
            case 3:
            case 4:
                body.append(Msg.getMessage("server.monitor.AccountExpire.body.expire1", new Object[] {day}));
                break;
            default:
                body.append(Msg.getMessage("server.monitor.AccountExpire.body.expire4", new Object[] {day}));
        }

        body.append(" (").append(Convert.getRussianDateTime(u.getExpireDate())).append(")");
        getLogger().debug("Sending email...");
        try {
            ServerTools.transportMail(Msg.getMessage("server.monitor.AccountExpire.subject", new Object[] {u.getName()}), body.toString(), Collections.singletonList(u.getEmail()), getLogger());
        } catch (MessagingException e) {
            getLogger().error("Email transporting error for user: " + u.getName() + " email: " + u.getEmail() + " error: ", e);
            // A mail failure is logged and skipped without a report entry, and the loop continues
            // with the next user.
            return;
        }
        String msg = "Email has been sent for: " + u.getName() + " to: " + u.getEmail();
        report.addMsg(msg);
        getLogger().info(msg);
    }

    private long convertExpireTime(String value) {
        try {
            // Each time is measured from the zero of its own pattern ("0 00:00" or "00:00"), so the
            // difference is a duration. For example, "1 12:00" gives 36 h (129600000 ms), and "06:00" gives 6 h.
            long zerotime = Convert.str2date("0 00:00", format).getTime();
            // A five-character value is read as "HH:mm" only; anything else must fit "dd HH:mm".
            switch (value.length()) {
                case 5:
                    return Convert.str2date(value, shortFormat).getTime() - Convert.str2date("00:00", shortFormat).getTime();
                default:
                    return Convert.str2date(value, format).getTime() - zerotime;
            }
        } catch (CyberixException ex) {
            getLogger().error("Failed to parse ExpireTime", ex);
            // -1 is stored as notify, and since a positive delta can never be below it, the
            // look-ahead window is effectively closed.
            return -1;
        }
    }

    @Override
    protected void initProps(CyberixParams properties) {
        super.initProps(properties);

        Object value = properties.get("notifyDateTime");
        if (value instanceof MonitorProp) {
            String time = ((MonitorProp) value).getValue();
            notify = convertExpireTime(time);
        }
    }
}
