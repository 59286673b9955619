/*
 * A singleton consumer of audit records built on ObjectHandler. Queued LogsInfo entries reach
 * handle as a list, are stored with LogsStorage.insert and are then mailed to the users from
 * UsersContainer.getMailLogsUsers. A failed insert leaves handle before any mail is sent. Mail
 * failures are logged and swallowed.
 */
package org.cyberix.ems.web.server.logs;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.logs.LogsInfo;
import org.cyberix.ems.web.common.pool.ObjectHandler;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.data.UsersContainer;
import org.cyberix.ems.web.server.db.LogsStorage;
import org.cyberix.ems.web.server.tools.ServerTools;

/**
 * Queue of the audit records: they are written to LOGS in batches and mailed to the users who
 * asked for them (send_logs). Started with startHandler(), stopped with stopHandler().
 */
public class LogsDispatcher extends ObjectHandler<LogsInfo> {

    private static final LogsDispatcher INSTANCE = new LogsDispatcher();

    private LogsDispatcher() {
        setTitle("LogsDispatcher");
        setSubTitle("Save audit records to LOGS");
        // At most 500 records are handed to handle at a time.
        setMaxPickSize(500);
        setTakeSleep(1000);
    }

    public static LogsDispatcher getInstance() {
        return INSTANCE;
    }

    @Override
    protected void handle(List<LogsInfo> logs) throws CyberixException {
        // The insert runs first, so if it throws, the batch is not mailed.
        LogsStorage.insert(logs);
        mail(logs);
    }

    private void mail(List<LogsInfo> logs) {
        try {
            List<String> to = new ArrayList<>();
            for (User u : UsersContainer.getInstance().getMailLogsUsers()) {
                // Blank addresses are skipped and the rest are trimmed.
                if (u.getEmail() != null && !u.getEmail().trim().isEmpty()) {
                    to.add(u.getEmail().trim());
                }
            }
            // With no recipients, no mail is built or sent.
            if (to.isEmpty()) {
                return;
            }
            StringBuilder text = new StringBuilder();
            for (LogsInfo l : logs) {
                // Each record becomes one line, as its toString gives it.
                text.append(l).append('\n');
            }
            ServerTools.transportMail("EMS audit log", text.toString(), to, LogWriter.l);
        } catch (Exception e) {
            LogWriter.l.error("Mail audit records error: %s", e.toString());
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
        // Handler errors go to the database log.
        LogWriter.db.error("LogsDispatcher error: %s", exc.toString());
    }

    @Override
    public void setProperties(Properties props) throws CyberixException {
    }
}
