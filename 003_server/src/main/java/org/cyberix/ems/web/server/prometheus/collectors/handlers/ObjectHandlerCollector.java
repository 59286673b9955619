/*
 * Exposes five gauges for every ObjectHandler in the collection given to the constructor: total
 * requests, errors, dropped requests, queue size and accumulated work time. bindTo calls
 * createGauges once per metric, and createGauges registers one gauge per handler, tagged with the
 * handler's title. Series for different handlers therefore share a name but stay apart. Values
 * come straight from each handler's own getters when the registry is read, so even running totals
 * are exposed as gauges rather than counters.
 */
package org.cyberix.ems.web.server.prometheus.collectors.handlers;

import io.micrometer.core.instrument.Gauge;
import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.binder.MeterBinder;

import java.util.Collection;
import java.util.function.ToDoubleFunction;

import org.cyberix.ems.web.common.pool.ObjectHandler;
import org.jetbrains.annotations.NotNull;

public class ObjectHandlerCollector implements MeterBinder {
    /**
     * The constructor stores this reference, and registration walks it only once in bindTo, so
     * handlers added afterwards get no gauges.
     */
    private final Collection<ObjectHandler<?>> handlers;
    private static final String TOTAL_REQUESTS_METRIC_NAME = "ems.handler.total.requests";
    private static final String TOTAL_REQUESTS_METRIC_DESC = "Total number of requests sent to a handler";
    private static final String HANDLER_ERRORS_METRIC_NAME = "ems.handler.errors";
    private static final String HANDLER_ERRORS_METRIC_DESC = "Errors encountered when handling requests";
    private static final String DROPPED_REQUESTS_METRIC_NAME = "ems.handler.dropped.requests";
    private static final String DROPPED_REQUESTS_METRIC_DESC =
            "Total number of requests rejected by a handler due to queue overflows";
    private static final String QUEUE_SIZE_METRIC_NAME = "ems.handler.queue.size";
    private static final String QUEUE_SIZE_METRIC_DESC = "Current object handler queue size";
    private static final String WORK_TIME_METRIC_NAME = "ems.handler.work.time.seconds";
    private static final String WORK_TIME_METRIC_DESC = "Total time a handler spent on handling requests";

    public ObjectHandlerCollector(Collection<ObjectHandler<?>> handlers) {
        this.handlers = handlers;
    }

    /**
     * Registers one gauge per handler under the same name and description. With 17 handlers, a
     * single call yields 17 series that differ only in the handler tag.
     */
    private void createGauges(String name, String help, ToDoubleFunction<ObjectHandler> function, MeterRegistry registry) {
        handlers.forEach(
                objectHandler -> Gauge.builder(name, objectHandler, function)
                        .description(help)
                        .tag("handler", objectHandler.getTitle())
                        .register(registry)
        );
    }

    @Override
    public void bindTo(@NotNull MeterRegistry registry) {
        createGauges(TOTAL_REQUESTS_METRIC_NAME, TOTAL_REQUESTS_METRIC_DESC, ObjectHandler::getAllCounter, registry);
        createGauges(HANDLER_ERRORS_METRIC_NAME, HANDLER_ERRORS_METRIC_DESC, ObjectHandler::getErrorCounter, registry);
        createGauges(DROPPED_REQUESTS_METRIC_NAME, DROPPED_REQUESTS_METRIC_DESC,
                ObjectHandler::getDropCounter, registry);
        createGauges(QUEUE_SIZE_METRIC_NAME, QUEUE_SIZE_METRIC_DESC, ObjectHandler::getQueueSize, registry);
        createGauges(WORK_TIME_METRIC_NAME, WORK_TIME_METRIC_DESC, ObjectHandler::getTotalWork, registry);
    }
}
