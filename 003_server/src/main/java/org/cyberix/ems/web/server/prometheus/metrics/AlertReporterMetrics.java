/*
 * Registers one gauge reporting how many device fault alerts the AlertReporter singleton is
 * currently caching for the GUI, read through getSize on each read of the registry.
 */
package org.cyberix.ems.web.server.prometheus.metrics;

import io.micrometer.core.instrument.Gauge;
import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.binder.MeterBinder;

import org.cyberix.ems.web.server.alert.reporter.AlertReporter;
import org.jetbrains.annotations.NotNull;

public class AlertReporterMetrics implements MeterBinder {
    public static String ALERTS_IN_CACHE_NAME = "ems.metric.alerts.in.cache";
    public static String ALERTS_IN_CACHE_DESC = "Number of device faults alerts in the cache to be sent to GUI.";

    @Override
    public void bindTo(@NotNull MeterRegistry registry) {
        // The reporter instance is captured at bind time, and the gauge applies getSize to it
        // whenever the registry is read.
        Gauge
                .builder(
                        ALERTS_IN_CACHE_NAME,
                        AlertReporter.getInstance(),
                        AlertReporter::getSize)
                .description(ALERTS_IN_CACHE_DESC)
                .register(registry);
    }
}
