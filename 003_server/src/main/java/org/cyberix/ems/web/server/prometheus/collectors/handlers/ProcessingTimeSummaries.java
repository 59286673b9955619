/*
 * Attaches a per-request processing-time timer to each handler. For every handler with a title, it
 * registers a timer tagged with that title and subscribes a listener that records each reported
 * work time. Median, 95th and 99th percentiles are published over a statistics window that expires
 * after an hour.
 */
package org.cyberix.ems.web.server.prometheus.collectors.handlers;

import io.micrometer.core.instrument.Timer;

import java.time.Duration;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import org.cyberix.ems.web.common.pool.ObjectHandler;
import org.cyberix.ems.web.server.prometheus.MetricsExports;

public class ProcessingTimeSummaries {
    public static final String HANDLER_LABEL = "handler";
    private static final String METRIC_NAME = "ems.handler.processing.time.seconds";
    private static final String METRIC_DESCRIPTION = "Stats of time a handler spent on handling each request (1 hour age)";

    private ProcessingTimeSummaries() {}

    public static void initialize(Collection<ObjectHandler<?>> handlers) {
        handlers.forEach(
                handler -> {
                    String title = handler.getTitle();
                    // Handlers without a title are skipped entirely: no timer is registered and no
                    // listener is subscribed.
                    if (title != null) {
                        Timer timer = Timer
                                .builder(METRIC_NAME)
                                .distributionStatisticExpiry(Duration.ofHours(1))
                                .description(METRIC_DESCRIPTION)
                                .publishPercentiles(0.5, 0.95, 0.99)
                                .tag(HANDLER_LABEL, title)
                                .register(MetricsExports.getMeterRegistry());
                        handler.subscribeForRequestProcess(
                                actionEvent -> {
                                    // The event source carries the work time in milliseconds. The
                                    // cast unboxes it, so a source that is not a Long fails here.
                                    long workTime = (long) actionEvent.getSource();
                                    timer.record(workTime, TimeUnit.MILLISECONDS);
                                }
                        );
                    }
                }
        );
    }
}
