/*
 * Delivers server alerts to logged-in TL1 sessions as autonomous REPT ALM messages. The single
 * shared instance attaches a listener to ServerAlertSubscriber when started, and passes each
 * AlertCyberix the listener receives to the inherited publish. handle, called by the ObjectHandler
 * base with lists of alerts, skips alerts still waiting for their database id. For each other
 * alert it builds at most one message and writes it to every authenticated session whose
 * ACT-ALARMS severity set holds the alert's priority. A count of successful writes is exposed
 * through getCacheStats.
 */
package org.cyberix.ems.web.server.module.tl1.alert;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.ICacheStats;
import org.cyberix.ems.web.common.alert.EventPriority;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.CacheStatInfo;
import org.cyberix.ems.web.common.pool.ObjectHandler;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.alert.ServerAlertSubscriber;
import org.cyberix.ems.web.server.module.tl1.Tl1Session;
import org.cyberix.ems.web.server.module.tl1.Tl1SessionManager;
import org.cyberix.ems.web.server.module.tl1.message.Tl1AutonomousMessage;
import org.cyberix.ems.web.server.module.tl1.tools.AtagGenerator;

/**
 * Sends the server alerts to the TL1 sessions as autonomous "REPT ALM" messages. Each logged-in
 * session receives the alerts of the severities it chose with ACT-ALARMS. The alerts come from
 * {@link ServerAlertSubscriber} while the handler runs; an alert stored to ALERT_TABLE comes from
 * {@link org.cyberix.ems.web.server.alert.AlertStoreHandler} once it has its id.
 */
public class Tl1AlertHandler extends ObjectHandler<AlertCyberix> implements ICacheStats {

    /**
     * Single shared handler; the constructor is private, so getInstance is the only way to reach
     * it.
     */
    private static final Tl1AlertHandler INSTANCE = new Tl1AlertHandler();

    /**
     * Reacts only to events whose source is an AlertCyberix; an event with any other source is
     * ignored.
     */
    private final ActionListener alertListener = e -> {
        if (e.getSource() instanceof AlertCyberix alert) {
            publish(alert);
        }
    };
    /**
     * Counts writes to sessions, not alerts: one alert written to three sessions adds 3, and a
     * failed write adds nothing.
     */
    private final AtomicLong sent = new AtomicLong();

    private Tl1AlertHandler() {
        setTitle("Tl1AlertHandler");
        setSubTitle("TL1 autonomous alarm messages");
        setMaxSize(10000);
    }

    public static Tl1AlertHandler getInstance() {
        return INSTANCE;
    }

    /**
     * The listener is attached after the base start and detached before the base stop, so alerts
     * reach publish only while the handler is started.
     */
    @Override
    public void startHandler() {
        super.startHandler();
        ServerAlertSubscriber.getInstance().addActionListener(alertListener);
    }

    @Override
    public void stopHandler() {
        ServerAlertSubscriber.getInstance().removeActionListener(alertListener);
        super.stopHandler();
    }

    @Override
    protected void handle(List<AlertCyberix> alerts) throws CyberixException {
        for (AlertCyberix alert : alerts) {
            if (waitsForStore(alert)) {
                // AlertStoreHandler hands it on once the store has given it its id.
                continue;
            }
            // The message is built lazily for the first interested session and then reused, so all
            // sessions get the same ATAG, and an alert no session wants never takes an ATAG.
            Tl1AutonomousMessage message = null;
            for (Tl1Session session : Tl1SessionManager.getInstance().getSessionList().values()) {
                // Sessions that are not logged in, or whose ACT-ALARMS set lacks this priority,
                // are skipped; a session that sent NONE has an empty set and gets nothing.
                if (!session.isAuth() || !session.getNotificationSeverity().contains(alert.getPriority())) {
                    continue;
                }
                if (message == null) {
                    message = createMessage(alert);
                }
                try {
                    session.writeMessage(message);
                    sent.incrementAndGet();
                } catch (Exception e) {
                    // A failing session is logged and the loop goes on to the remaining sessions.
                    LogWriter.tl1.error("Can't send alarm to TL1 session " + session.getId(), e);
                }
            }
        }
    }

    /** True for an alert that goes to ALERT_TABLE and has no id from it yet. */
    private static boolean waitsForStore(AlertCyberix alert) {
        // All four conditions must hold; an OidAlert with id 0 whose code is not "alert", or that
        // is not stored, goes out at once with ID=0.
        return alert.getId() == 0 && alert instanceof OidAlert oid && oid.isStoreToDB() && "alert".equals(alert.getCode());
    }

    private static Tl1AutonomousMessage createMessage(AlertCyberix alert) throws CyberixException {
        Tl1AutonomousMessage message = new Tl1AutonomousMessage("EMS", AtagGenerator.getNewAtag(),
                alarmCode(alert.getPriority()), "REPT ALM");
        // Double quotes in the text become single quotes, so Link "up" is sent as Link 'up'; a
        // null text is sent as empty.
        message.addData("ID=", alert.getId(), ",CODE=", alert.getCode(), ",SUBCODE=", alert.getSubcode(),
                ",SEVERITY=", alert.getPriority(), ",STATUS=", alert.getStatus(), ",TEXT=",
                alert.getMessage() == null ? "" : alert.getMessage().replace('"', '\''));
        return message;
    }

    /**
     * Maps the priority to the TL1 alarm code: CRITICAL gives *C, MAJOR gives **, MINOR gives *,
     * and null or any other priority gives A.
     */
    private static String alarmCode(EventPriority priority) {
        if (priority == null) {
            return "A";
        }
        switch (priority) {
            case CRITICAL:
                return "*C";
            case MAJOR:
                return "**";
            case MINOR:
                return "*";
            default:
                return "A";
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
        LogWriter.tl1.error("Tl1AlertHandler error", exc);
    }

    @Override
    public void setProperties(Properties props) throws CyberixException {
    }

    /**
     * Reports one entry, sentAlarms, holding the running write count.
     */
    @Override
    public Collection<CacheStatInfo> getCacheStats() {
        List<CacheStatInfo> result = new ArrayList<>();
        result.add(new CacheStatInfo("sentAlarms", List.of(sent.get())));
        return result;
    }
}
