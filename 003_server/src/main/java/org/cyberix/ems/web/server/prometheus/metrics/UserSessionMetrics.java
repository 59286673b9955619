/*
 * Publishes Micrometer gauges for user session counts and for alert statistics gathered from the
 * session manager singleton. The constructor subscribes login and delete actions on that manager
 * and hands each action the two static session counters. bindTo then registers two gauges that
 * read those counters and four gauges that recompute sums over session-manager data each time they
 * are read. Because the counters are static, every instance shares them, and each constructor call
 * adds another pair of subscriptions.
 */
package org.cyberix.ems.web.server.prometheus.metrics;

import io.micrometer.core.instrument.Gauge;
import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.binder.MeterBinder;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import org.cyberix.ems.web.server.session.UserSessionEntry;
import org.cyberix.ems.web.server.session.UserSessionManager;
import org.jetbrains.annotations.NotNull;

/**
 * Метрики пользовательских сессий и очередей алертов
 */
public class UserSessionMetrics implements MeterBinder {

    public static String SERVICE_SESSION_NAME = "ems.metric.service.sessions";
    public static String SERVICE_SESSION_DESC = "An estimate of the number of buffers in the pool";

    public static String GUI_SESSION_NAME = "ems.metric.gui.sessions";
    public static String GUI_SESSION_DESC = "Number of GUI sessions";

    public static String ALERT_QUEUE_SIZE_NAME = "ems.metric.alert.queue.size";
    public static String ALERT_QUEUE_SIZE_DESC = "Number of alerts queued to be sent to GUI clients.";

    public static String ALERT_PROCESSING_ERRORS_NAME = "ems.metric.alert.processing.errors";
    public static String ALERT_PROCESSING_ERRORS_DESC = "Number of errors in processing of alerts on GUI side.";

    public static String ALERT_WITHOUT_HANDLER_NAME = "ems.metric.alerts.without.handler";
    public static String ALERT_WITHOUT_HANDLER_DESC = "Number of alerts, which have not found a handler on GUI side; i.e. they were sent in vain.";

    public static String ALERT_DELETIONS_NAME = "ems.metric.alert.deletions";
    public static String ALERT_DELETIONS_DESC = "Number of alert deletions due to overflow of the queue of alerts to be sent to GUI clients.";

    /**
     * Shared by all instances and held in static fields, so the gauges built on them keep a
     * strongly reachable state object. Micrometer gauges hold their state only weakly.
     */
    private static final AtomicInteger serviceSessions = new AtomicInteger(0);
    private static final AtomicInteger guiSessions = new AtomicInteger(0);

    public UserSessionMetrics() {
        CountLoginSessionAction actionLogin = new CountLoginSessionAction(guiSessions, serviceSessions);
        UserSessionManager.getInstance().subscribeForLogin(actionLogin);

        CountLogoutSessionAction actionLogout = new CountLogoutSessionAction(guiSessions, serviceSessions);
        UserSessionManager.getInstance().subscribeForDelete(actionLogout);
    }

    /**
     * Sums the extracted value over the given entries and skips expired or system sessions. An
     * empty collection yields 0.0. For example, if the entries' queue sizes are 2, 5 and 7 and the
     * third entry is expired, the result is 7.0.
     */
    private double getCounterValueByFunction(Collection<UserSessionEntry> values,
                                             Function<UserSessionEntry, Long> function) {

        double counter = 0d;

        for (UserSessionEntry entry : values) {
            if (entry.isExpired() || entry.isSystem()) continue;
            counter += function.apply(entry);
        }

        return counter;
    }

    @Override
    public void bindTo(@NotNull MeterRegistry registry) {
        // The gauge keeps the AtomicInteger as its state and calls intValue on every read, so it
        // always reports the counter's current value.
        Gauge.builder(SERVICE_SESSION_NAME, serviceSessions, AtomicInteger::intValue)
                .description(SERVICE_SESSION_DESC)
                .register(registry);

        Gauge.builder(GUI_SESSION_NAME, guiSessions, AtomicInteger::intValue)
                .description(GUI_SESSION_DESC)
                .register(registry);

        // The collection fetched here at registration becomes the gauge's state object, and it is
        // re-summed through getCounterValueByFunction on every read.
        Gauge.builder(
                ALERT_QUEUE_SIZE_NAME,
                UserSessionManager.getInstance().getSessionList().values(),
                values -> getCounterValueByFunction(values, userSessionEntry -> (long) userSessionEntry.getAlertQueueSize())
        ).description(ALERT_QUEUE_SIZE_DESC).register(registry);

        // A session with no GUI alert statistic adds 0 instead of being dereferenced. The same
        // rule applies to the no-handler gauge below.
        Gauge.builder(
                ALERT_PROCESSING_ERRORS_NAME,
                UserSessionManager.getInstance().getSessionList().values(),
                values -> getCounterValueByFunction(values, userSessionEntry ->
                        userSessionEntry.getAlertGuiStatistic() == null ? 0L : userSessionEntry.getAlertGuiStatistic().getWrongCount()
                )
        ).description(ALERT_PROCESSING_ERRORS_DESC).register(registry);

        Gauge.builder(
                ALERT_WITHOUT_HANDLER_NAME,
                UserSessionManager.getInstance().getSessionList().values(),
                values -> getCounterValueByFunction(values, userSessionEntry ->
                        userSessionEntry.getAlertGuiStatistic() == null ? 0L : userSessionEntry.getAlertGuiStatistic().getNoHandler()
                )
        ).description(ALERT_WITHOUT_HANDLER_DESC).register(registry);

        // Unlike the other alert gauges, this one sums over the remove-alerts map. It applies no
        // expired or system filter, so every entry in the map counts.
        Gauge.builder(
                ALERT_DELETIONS_NAME,
                UserSessionManager.getInstance().getRemoveAlertsMap(),
                map -> {
                    double counter = 0d;
                    for (String sessionId : map.keySet()) {
                        // Each key is looked up again in the same map to get its entry's removal
                        // count, which is then added to the total.
                        counter += map.get(sessionId).getRemoveAlertSize();
                    }
                    return counter;
                }
        ).description(ALERT_DELETIONS_DESC).register(registry);
    }
}
