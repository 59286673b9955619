/*
 * Creates, or finds already registered, Micrometer meters in the shared MetricsExports registry
 * that record each monitor's process runs by monitor name and finish status: a timer with
 * percentiles and a counter.
 */
package org.cyberix.ems.web.server.monitor;

import io.micrometer.core.instrument.Counter;
import io.micrometer.core.instrument.Timer;

import org.cyberix.ems.web.server.prometheus.MetricsExports;
import org.cyberix.ems.web.server.prometheus.collectors.MetricTags;

/**
 * <h3> Хранилище метрик Micrometer для оценки производительности работы process-метода каждого из мониторов</h3>
 */
public class MonitorMetricSummaries {

    private static final String TIMER_METRIC_NAME = "ems.monitor.process.s";
    private static final String TIMER_METRIC_DESC = "Stats of Monitor.process time for each monitor name and finish status, s (24 hours age)";

    private static final String COUNTER_METRIC_NAME = "ems.monitor.process";
    private static final String COUNTER_METRIC_DESC = "Counter of Monitor.processes finish status";


    /**
     * Finish statuses whose enum names are used as the status tag value.
     */
    public enum MonitorResult {
        SUCCESS, SKIPPED, FAILURE, INTERRUPTED
    }

    /**
     * Only static factory methods; instances cannot be created.
     */
    private MonitorMetricSummaries() {}

    /**
     * Micrometer returns the already registered timer for the same name and tags, so callers may
     * call this on every run. It publishes the 50th, 95th and 99th percentiles.
     */
    public static Timer getMonitorSummaryByNameAndResult(final String monitorName, final MonitorResult result) {
        return Timer
                .builder(TIMER_METRIC_NAME)
                .description(TIMER_METRIC_DESC)
                .publishPercentiles(0.5, 0.95, 0.99)
                .tag(MetricTags.monitor.name(), monitorName)
                .tag(MetricTags.status.name(), result.name())
                .register(MetricsExports.getMeterRegistry())
                ;
    }

    /**
     * Returns one Counter per monitor and status pair, found or registered the same way as the
     * timer.
     */
    public static Counter getMonitorGaugeByNameAndResult(final String monitorName, final MonitorResult result) {
        return Counter
                .builder(COUNTER_METRIC_NAME)
                .description(COUNTER_METRIC_DESC)
                .tag(MetricTags.monitor.name(), monitorName)
                .tag(MetricTags.status.name(), result.name())
                .register(MetricsExports.getMeterRegistry())
                ;
    }

}
