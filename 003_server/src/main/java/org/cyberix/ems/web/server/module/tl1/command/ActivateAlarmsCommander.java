/*
 * ACT-ALARMS handler that replaces the calling session's severity set, which Tl1AlertHandler reads
 * to decide which alerts reach that session.
 */
package org.cyberix.ems.web.server.module.tl1.command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import org.cyberix.ems.web.common.alert.EventPriority;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.tl1.Tl1Exception;
import org.cyberix.ems.web.server.module.tl1.Tl1Session;
import org.cyberix.ems.web.server.module.tl1.Tl1Tools;
import org.cyberix.ems.web.server.module.tl1.message.Tl1ErrorCode;
import org.cyberix.ems.web.server.module.tl1.message.Tl1InputMessage;
import org.cyberix.ems.web.server.module.tl1.message.Tl1Message;

/**
 * ACT-ALARMS: chooses the alarm severities that are reported to this session as autonomous
 * messages. The AID lists them ({@code CRITICAL&MAJOR}, comma or '&' separated), {@code ALL} (or
 * an empty AID) selects all of them and {@code NONE} stops the reports.
 */
public class ActivateAlarmsCommander extends Tl1Commander {

    /**
     * The TID may be given but is not required; the AID is optional, since an empty AID means all
     * severities.
     */
    public ActivateAlarmsCommander() {
        super(false, true, false);
    }

    @Override
    public Collection<Tl1Message> handleCommand(Tl1Session session, Tl1InputMessage message, String ctag,
            String tid, String aid, String data) throws CyberixException {
        Set<EventPriority> severity = session.getNotificationSeverity();
        // Input is trimmed and upper-cased, so "critical&major" becomes CRITICAL&MAJOR and splits
        // into CRITICAL and MAJOR.
        String value = aid == null ? "" : aid.trim().toUpperCase();
        // The set is cleared and refilled while its own lock is held, so other code locking on it
        // never sees it half-built.
        synchronized (severity) {
            severity.clear();
            if (value.isEmpty() || "ALL".equals(value)) {
                for (EventPriority priority : EventPriority.values()) {
                    severity.add(priority);
                }
            } else if (!"NONE".equals(value)) {
                for (String name : value.split("[,&]")) {
                    try {
                        severity.add(EventPriority.valueOf(name.trim()));
                    } catch (IllegalArgumentException e) {
                        // Clearing also drops the names added before the bad one: "MAJOR,FOO"
                        // leaves the session with no severities and answers IDNV. An empty token,
                        // as in "MAJOR,,MINOR", fails the same way.
                        severity.clear();
                        throw new Tl1Exception(Tl1ErrorCode.IDNV, "Unknown severity " + name);
                    }
                }
            }
        }
        LogWriter.tl1.info("TL1 session %s alarm severities: %s", session.getId(), severity);
        Collection<Tl1Message> result = new ArrayList<>();
        Tl1Message msg = Tl1Tools.createResponseMessage(tid, "COMPLD", ctag);
        // The answer echoes the resulting set in its toString form.
        msg.addData(severity.toString());
        result.add(msg);
        return result;
    }
}
