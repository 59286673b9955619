/*
 * Singleton queue handler for every alert: ObjectHandler hands batches to handle(), and dispatch()
 * decides each alert's route. An alert with a message OID is matched to a TrapRule. A disabled
 * rule or a black-listed source drops the alert; otherwise the rule fills in parameters and may
 * run a reflective handler. Alerts coded "alert" are logged to the trap syslog, optionally stored,
 * reported as active and forwarded as traps. Every alert not dropped then goes to the subscribers,
 * to TL1 when its rule asks for it, and to the worker pool, whose runners call the GUI, e-mail and
 * user-alert handlers.
 */
package org.cyberix.ems.web.server.alert;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.pool.Handler;
import org.cyberix.ems.web.common.pool.HandlerFactory;
import org.cyberix.ems.web.common.pool.HandlersPool;
import org.cyberix.ems.web.common.IObjectHandler;
import org.cyberix.ems.web.common.pool.ObjectHandler;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.alert.handler.EmailAlertHandler;
import org.cyberix.ems.web.server.alert.handler.GuiAlertHandler;
import org.cyberix.ems.web.server.alert.handler.userTrap.UserAlertHandler;
import org.cyberix.ems.web.server.alert.reporter.AlertReportObj;
import org.cyberix.ems.web.server.alert.reporter.AlertReporter;
import org.cyberix.ems.web.server.db.traprules.TrapRulesStorage;
import org.cyberix.ems.web.server.logger.LoggerServer;
import org.cyberix.ems.web.server.module.tl1.alert.Tl1AlertHandler;
import org.cyberix.ems.web.server.snmp.CyberixTrapSender;
import org.cyberix.ems.web.server.snmp.EmsSystemOids;

/**
 * Fan-out of every alert of the server (device traps, monitors, system events): it applies the
 * alert rules (TrapRules.xml with the user's changes), runs the rule's handler, stores the alert,
 * keeps the active alerts (AlertReporter), and passes it to the GUI, e-mail, user-alert, TL1 and
 * trap-forwarding handlers. Started with startHandler(), stopped with stopHandler().
 */
public class AlertDispatcher extends ObjectHandler<AlertCyberix> {

    /**
     * Send counters that this class never writes; they are only read for getAdditionalInfo.
     */
    public static volatile long emailSendCount;
    public static volatile long guiSendCount;
    public static volatile long rangUserSendCount;
    public static volatile long userAlertSendCount;

    /**
     * Created eagerly; the constructor builds the worker pool.
     */
    private static final AlertDispatcher INSTANCE = new AlertDispatcher();
    /** Workers of the GUI/e-mail/user-alert handlers. */
    private static final int POOL_SIZE = 4;

    /**
     * Workers that run the GUI, e-mail and user-alert handlers away from the dispatch thread.
     */
    private final HandlersPool<AlertCyberix, Void> pool;
    /**
     * Replaced as a whole by reloadTrapRules; dispatch reads whichever map is current.
     */
    private volatile Map<String, TrapRule> trapRules = new ConcurrentHashMap<>();
    /**
     * Resolved handler methods keyed by their "class#method" text; cleared on a successful reload
     * so changed rules resolve again.
     */
    private final Map<String, Method> ruleHandlers = new ConcurrentHashMap<>();
    private final AtomicLong totalRequestCounter = new AtomicLong();
    private final AtomicLong trapHandleTime = new AtomicLong();
    /**
     * Counts alerts dropped by disabled or black-listed rules.
     */
    private final AtomicLong disabledCounter = new AtomicLong();

    private AlertDispatcher() {
        setTitle("AlertDispatcher");
        setSubTitle("Alert rules and fan-out to the alert handlers");
        setMaxPickSize(500);
        setTakeSleep(1000);
        // Each runner the pool creates gets its own three handler objects.
        pool = new HandlersPool<>("AlertHandlers", new HandlerFactory<AlertCyberix, Void>() {
            @Override
            public Handler<AlertCyberix, Void> getHandler() {
                return new AlertHandlersRunner();
            }
        }, POOL_SIZE, new LoggerServer());
    }

    public static AlertDispatcher getInstance() {
        return INSTANCE;
    }

    /** Runs the GUI, e-mail and user-alert handlers for one alert. */
    private static final class AlertHandlersRunner extends Handler<AlertCyberix, Void> {
        private final List<IObjectHandler<Void, AlertCyberix>> handlers = new ArrayList<>();

        AlertHandlersRunner() {
            handlers.add(new GuiAlertHandler());
            handlers.add(new EmailAlertHandler(true));
            handlers.add(new UserAlertHandler());
        }

        @Override
        public Void handle(AlertCyberix alert) {
            for (IObjectHandler<Void, AlertCyberix> h : handlers) {
                // The enabled flag is checked for each alert, so a handler switched off is skipped
                // right away.
                if (!h.isEnableHandler()) {
                    continue;
                }
                try {
                    h.handle(alert);
                } catch (Exception e) {
                    LogWriter.alert.error("%s error on %s: %s", h.getTitle(), alert, e.toString());
                }
            }
            return null;
        }
    }

    @Override
    public synchronized void startHandler() {
        // Rules and downstream handlers are started before super.startHandler() begins taking
        // alerts, so the first dispatched alert meets loaded rules and running receivers.
        reloadTrapRules();
        AlertStoreHandler.getInstance().startHandler();
        EmailAlertSender.getInstance().startHandler();
        CyberixTrapSender.getInstance().startHandler();
        super.startHandler();
    }

    @Override
    public void stopHandler() {
        // Intake stops first, then the pool, then the downstream handlers in reverse order of
        // their start.
        super.stopHandler();
        pool.close();
        CyberixTrapSender.getInstance().stopHandler();
        EmailAlertSender.getInstance().stopHandler();
        AlertStoreHandler.getInstance().stopHandler();
    }

    /** Reads the alert rules again (file and user changes). */
    public void reloadTrapRules() {
        try {
            // Forces a re-read and then takes the map. If this fails, the old rules and the
            // handler cache stay in place.
            TrapRulesStorage.getInstance().getTrapRules(true, null);
            Map<String, TrapRule> map = TrapRulesStorage.getInstance().getTrapRuleMap();
            // A null map becomes an empty one, so dispatch never needs a null check.
            trapRules = map == null ? new ConcurrentHashMap<>() : map;
            ruleHandlers.clear();
            LogWriter.alert.info("Trap rules loaded: %d", trapRules.size());
        } catch (Exception e) {
            LogWriter.alert.error("Load trap rules error: %s", e.toString());
        }
    }

    public Map<String, TrapRule> getTrapRules() {
        return trapRules;
    }

    public HandlersPool<AlertCyberix, Void> getPool() {
        return pool;
    }

    @Override
    protected void handle(List<AlertCyberix> alerts) throws CyberixException {
        for (AlertCyberix alert : alerts) {
            // The timing covers one dispatch. Exceptions are caught per alert, so one bad alert
            // does not stop the rest of the batch.
            long start = System.currentTimeMillis();
            totalRequestCounter.incrementAndGet();
            try {
                dispatch(alert);
            } catch (Exception e) {
                LogWriter.alert.error("Dispatch alert %s error: %s", alert, e.toString());
            }
            trapHandleTime.addAndGet(System.currentTimeMillis() - start);
        }
    }

    private void dispatch(AlertCyberix alert) {
        TrapRule rule = null;
        // Rules are looked up by message OID, and only for OidAlerts that carry one.
        if (alert instanceof OidAlert && ((OidAlert) alert).getMessageOID() != null) {
            OidAlert o = (OidAlert) alert;
            rule = trapRules.get(o.getMessageOID());
            if (rule != null) {
                // A dropped alert reaches no receiver at all, not even the subscribers.
                if (rule.isDisabled() || rule.isBlackListed(o.getSourceId())) {
                    disabledCounter.incrementAndGet();
                    return;
                }
                // Rule parameters are set before the rule handler runs, so the handler and all
                // receivers see them.
                rule.setMeanParamToAlert(alert);
                runRuleHandler(rule, alert);
            }
        }
        // Only the code "alert" is logged, stored, reported and forwarded; other codes skip this
        // block.
        if (alert instanceof OidAlert && "alert".equals(alert.getCode())) {
            OidAlert o = (OidAlert) alert;
            LogWriter.TRAP_SYSLOG.info("%s %s %s %s %s", o.getSourceIp(), o.getSourceName(), o.getMessageOID(),
                    alert.getPriority(), alert.getMessage());
            if (o.isStoreToDB()) {
                AlertStoreHandler.getInstance().publish(alert);
            }
            AlertReporter.getInstance().publish(new AlertReportObj(alert));
            CyberixTrapSender.getInstance().publish(alert);
        }
        // Subscribers and the pool get every alert that was not dropped, whether or not a rule
        // matched.
        ServerAlertSubscriber.getInstance().publish(alert);
        if (rule != null && rule.isDeliverToTl1()) {
            Tl1AlertHandler.getInstance().publish(alert);
        }
        pool.publish(alert);
    }

    /** Runs the "class#method" handler of the rule (static or on a new instance). */
    private void runRuleHandler(TrapRule rule, AlertCyberix alert) {
        // A rule without a handler name only drops or passes the alert.
        String name = rule.getHandler();
        if (name == null) {
            return;
        }
        try {
            Method m = ruleHandlers.get(name);
            if (m == null) {
                // Example: "pkg.Foo#onAlert" resolves class pkg.Foo and its public method
                // onAlert(AlertCyberix).
                int i = name.indexOf('#');
                Class<?> cls = Class.forName(name.substring(0, i));
                m = cls.getMethod(name.substring(i + 1), AlertCyberix.class);
                ruleHandlers.put(name, m);
            }
            // The instance is of the named class: an inherited method is declared by an abstract base.
            Object target = Modifier.isStatic(m.getModifiers()) ? null
                    : Class.forName(name.substring(0, name.indexOf('#'))).getDeclaredConstructor().newInstance();
            // A new instance is built through the no-arg constructor for every call; nothing is
            // cached but the Method. Any failure is logged under the rule name.
            m.invoke(target, alert);
        } catch (Exception e) {
            LogWriter.alert.error("Trap rule %s handler %s error: %s", rule.getRuleName(), name, e.toString());
        }
    }

    /**
     * Alarm that the server (gui=false) or a GUI of the user (gui=true) ran out of memory.
     */
    public void publishOutOfMemoryAlert(boolean server, User user) {
        // The server flag selects the message; a null user is named "unknown user".
        String msg = server ? "EMS server: out of memory"
                : "GUI of " + (user == null ? "unknown user" : user.getName() + "@" + user.getHost()) + ": out of memory";
        // Published into this dispatcher's own queue, so it passes through the same rules and
        // receivers as any other alert.
        publish(AlertUtils.createSystemOidAlert(true, "OUT_OF_MEMORY", EmsSystemOids.emsOutOfMemory.toString(), msg, null));
    }

    public long getTotalRequestCounter() {
        return totalRequestCounter.get();
    }

    /** Total time of alert handling, ms. */
    public long getTrapHandleTime() {
        return trapHandleTime.get();
    }

    public String getAdditionalInfo() {
        return "Alerts handled: " + totalRequestCounter.get() + ", dropped by rules: " + disabledCounter.get()
                + ", handle ms: " + trapHandleTime.get() + ", GUI: " + guiSendCount + ", e-mail: " + emailSendCount
                + ", user alerts: " + userAlertSendCount + ", range user alerts: " + rangUserSendCount + '\n'
                + pool.getInfo();
    }

    @Override
    public String getInfo() {
        // Base handler info followed by the counters and the pool state.
        return super.getInfo() + '\n' + getAdditionalInfo();
    }

    /**
     * Nothing to do when a poll finds no alerts.
     */
    @Override
    protected void handleEmpty() {
    }

    @Override
    protected void waitRunning() {
    }

    @Override
    protected void handleError(Exception exc) {
        LogWriter.alert.error("AlertDispatcher error: %s", exc.toString());
    }

    @Override
    public void setProperties(Properties props) throws CyberixException {
    }
}
