/*
 * Registers one gauge that counts blocked handlers in the alert dispatcher's handler pool by
 * calling getBlockedHandlers each time the registry is read.
 */
package org.cyberix.ems.web.server.prometheus.metrics;

import io.micrometer.core.instrument.Gauge;
import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.binder.MeterBinder;

import org.cyberix.ems.web.common.pool.HandlersPool;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.jetbrains.annotations.NotNull;

/** Provides metrics related to the AlertDispatcher handlers pool. */
public class AlertDispatcherMetrics implements MeterBinder {
    public static String BLOCKED_ALERTS_HANDLERS_NAME = "ems.metric.blocked.alerts.handlers";
    public static String BLOCKED_ALERTS_HANDLERS_DESC = "Number of alert handlers in blocked state.";

    @Override
    public void bindTo(@NotNull MeterRegistry registry) {
        // The pool is looked up once, here. The gauge keeps reading that pool object, so a pool
        // replaced later inside AlertDispatcher would not be seen.
        Gauge
                .builder(
                        BLOCKED_ALERTS_HANDLERS_NAME,
                        AlertDispatcher.getInstance().getPool(),
                        HandlersPool::getBlockedHandlers)
                .description(BLOCKED_ALERTS_HANDLERS_DESC)
                .register(registry);
    }
}
