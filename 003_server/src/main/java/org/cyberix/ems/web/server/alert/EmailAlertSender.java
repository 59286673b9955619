/*
 * Mails batches of queued alerts to the users whose addresses are loaded into a shared list.
 * startHandler loads the subject, header and recipients before the queue starts. handle writes one
 * mail per batch, made of the header followed by one line per alert, and counts each mail sent.
 * Recipients and settings can also be reloaded later through the public load methods.
 */
package org.cyberix.ems.web.server.alert;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.system.SystemConfig;
import org.cyberix.ems.web.common.pool.ObjectHandler;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.data.UsersContainer;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.tools.ServerTools;

/**
 * Queue of alerts mailed to the users who asked for them (CYBERIX_USERS_TABLE.use_resend_trap);
 * one mail per batch, with the subject and header of the system settings.
 */
public class EmailAlertSender extends ObjectHandler<AlertCyberix> {

    private static final EmailAlertSender INSTANCE = new EmailAlertSender();

    /**
     * loadUsers always replaces this list as a whole and never changes it in place, so a reader
     * that took a reference keeps one consistent list.
     */
    private volatile List<String> addresses = new ArrayList<>();
    private volatile String subject = "EMS alerts";
    private volatile String body = "";
    private volatile long sentMails;

    private EmailAlertSender() {
        setTitle("EmailAlertSender");
        setSubTitle("Mail alerts to users");
        setMaxPickSize(100);
        setTakeSleep(60000);
    }

    public static EmailAlertSender getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized void startHandler() {
        // Settings and recipients are read before the queue starts, so the first batch already
        // uses them.
        loadEmailParameters();
        loadUsers();
        super.startHandler();
    }

    /** Reads the addresses of the users who receive alerts. */
    public void loadUsers() {
        List<String> result = new ArrayList<>();
        try {
            for (User u : UsersContainer.getInstance().getEmailUsers()) {
                // Null or blank addresses are skipped, and the rest are stored trimmed.
                if (u.getEmail() != null && !u.getEmail().trim().isEmpty()) {
                    result.add(u.getEmail().trim());
                }
            }
        } catch (Exception e) {
            LogWriter.alert.error("Load mail users error: %s", e.toString());
        }
        addresses = result;
    }

    /** Reads the subject and header of the mails from the system settings. */
    public void loadEmailParameters() {
        ServerModule module = Server.getInstance().getModule("system");
        if (module != null && module.getConfig() instanceof SystemConfig) {
            SystemConfig config = (SystemConfig) module.getConfig();
            // A missing subject keeps the previous one, which starts as "EMS alerts"; a missing
            // body resets the header to empty.
            if (config.getAlertSubject() != null) {
                subject = config.getAlertSubject();
            }
            body = config.getAlertBody() == null ? "" : config.getAlertBody();
        }
    }

    @Override
    protected void handle(List<AlertCyberix> alerts) throws CyberixException {
        // Read once, so the whole batch goes to one list even if loadUsers runs meanwhile. With no
        // recipients, the batch is dropped without a mail.
        List<String> to = addresses;
        if (to.isEmpty()) {
            return;
        }
        StringBuilder text = new StringBuilder(body).append('\n');
        for (AlertCyberix a : alerts) {
            // One line per alert, e.g. "<date> CRITICAL sw1 (<ip>): link down".
            text.append(a.getCreateDate()).append(' ').append(a.getPriority()).append(' ').append(a.getSourceName())
                    .append(" (").append(a.getSourceIp()).append("): ").append(a.getMessage()).append('\n');
        }
        try {
            ServerTools.transportMail(subject, text.toString(), to, LogWriter.alert);
            sentMails++;
        } catch (CyberixException e) {
            // CyberixException passes through unchanged; any other failure is wrapped with its
            // message, so handle only throws CyberixException.
            throw e;
        } catch (Exception e) {
            throw new CyberixException(e, "Send alert mail error: " + e.getMessage());
        }
    }

    @Override
    protected void handleEmpty() {
    }

    @Override
    protected void waitRunning() {
    }

    @Override
    protected void handleError(Exception exc) {
        LogWriter.alert.error("EmailAlertSender error: %s", exc.toString());
    }

    @Override
    public void setProperties(Properties props) throws CyberixException {
    }

    @Override
    public String getInfo() {
        return super.getInfo() + "\n\trecipients=" + addresses.size() + ", mails sent=" + sentMails;
    }
}
