/*
 * Counts northbound requests and responses, and times their execution, with meters on the shared
 * MetricsExports registry tagged by action and, for responses, by status code. Meters are looked
 * up or created on every call. getSample() starts a clock sample that the caller later stops
 * against the timer from getExecuteTimer().
 */
package org.cyberix.ems.web.server.prometheus.collectors;

import io.micrometer.core.instrument.Counter;
import io.micrometer.core.instrument.Timer;

import java.time.Duration;

import org.cyberix.ems.web.server.prometheus.MetricsExports;
import org.cyberix.ems.web.server.prometheus.metrics.NorthboundMetrics;

public final class NorthboundCollector {
    private static class NorthboundCollectorHolder {
        static final NorthboundCollector OUR_INSTANCE = new NorthboundCollector();
    }

    private NorthboundCollector() {
    }

    public static NorthboundCollector getInstance() {
        return NorthboundCollectorHolder.OUR_INSTANCE;
    }

    public void incReqCount(String name) {
        // Building an existing name and tags returns the registered counter, so repeated calls
        // with one action increment a single series.
        Counter requests = Counter.builder(NorthboundMetrics.northbound_requests.name())
            .description(NorthboundMetrics.northbound_requests.getDescription())
            .tag(MetricTags.action.name(), name)
            .register(MetricsExports.getMeterRegistry());
        requests.increment();
    }

    public void incResponse(String name, int statusCode) {
        Counter requests = Counter.builder(NorthboundMetrics.northbound_response_code.name())
            .description(NorthboundMetrics.northbound_response_code.getDescription())
            .tag(MetricTags.action.name(), name)
            .tag(MetricTags.status.name(), String.valueOf(statusCode))
            .register(MetricsExports.getMeterRegistry());
        requests.increment();
    }

    public Timer getExecuteTimer(String action) {
        // The expected range of 1 ns to 1 hour bounds the histogram buckets; the percentiles cover
        // a 15-minute window.
        return Timer.builder(NorthboundMetrics.northbound_response_time.name())
            .minimumExpectedValue(Duration.ofNanos(1))
            .maximumExpectedValue(Duration.ofHours(1))
            .description(NorthboundMetrics.northbound_response_time.getDescription())
            .publishPercentiles(0.5, 0.95, 0.99)
            .distributionStatisticExpiry(Duration.ofMinutes(15))
            .tag(MetricTags.action.name(), action)
            .register(MetricsExports.getMeterRegistry());
    }

    public Timer.Sample getSample() {
        return Timer.start(MetricsExports.getMeterRegistry());
    }
}
