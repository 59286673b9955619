/*
 * Counts processed geo object storage commands per command type on the shared registry, and reads
 * those counts back.
 */
package org.cyberix.ems.web.server.prometheus.metrics;

import io.micrometer.core.instrument.Counter;

import org.cyberix.ems.web.server.prometheus.MetricsExports;
import org.cyberix.ems.web.server.prometheus.collectors.MetricTags;

public class GeoObjStorageMetrics {
    private static final String GEO_OBJECT_STORAGE_METRIC_NAME = "ems.metric.geo.object.storage.processed";
    private static final String GEO_OBJECT_STORAGE_METRIC_DESC = "Geo Obj Storage commands processed";

    /**
     * Registering again with the same name and tag returns the existing counter, so each call adds
     * one to that type's running total.
     */
    public void incType(String name) {
        Counter counter = Counter
                .builder(GEO_OBJECT_STORAGE_METRIC_NAME)
                .description(GEO_OBJECT_STORAGE_METRIC_DESC)
                .tag(MetricTags.type.name(), name)
                .register(MetricsExports.getMeterRegistry());
        counter.increment();
    }

    /**
     * This method also registers, so asking for a type that was never incremented creates its
     * counter and returns 0.0.
     */
    public double getType(String name) {
        Counter counter = Counter
                .builder(GEO_OBJECT_STORAGE_METRIC_NAME)
                .description(GEO_OBJECT_STORAGE_METRIC_DESC)
                .tag(MetricTags.type.name(), name)
                .register(MetricsExports.getMeterRegistry());
        return counter.count();
    }
}
