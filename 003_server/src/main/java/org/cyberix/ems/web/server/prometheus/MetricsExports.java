/*
 * Builds one Micrometer registry, exported in Prometheus format through the Prometheus client's
 * default collector registry with the tag application=EMS, and binds JVM, system and EMS-specific
 * meter binders to it. Collectors elsewhere register their meters on it through
 * getMeterRegistry(), which works before or after initialize(). A static flag, guarded by the
 * class lock, keeps the binders from being attached twice.
 */
package org.cyberix.ems.web.server.prometheus;

import io.micrometer.core.instrument.Clock;
import io.micrometer.core.instrument.binder.jvm.JvmGcMetrics;
import io.micrometer.core.instrument.binder.jvm.JvmMemoryMetrics;
import io.micrometer.core.instrument.binder.jvm.JvmThreadMetrics;
import io.micrometer.core.instrument.binder.system.FileDescriptorMetrics;
import io.micrometer.core.instrument.binder.system.ProcessorMetrics;
import io.micrometer.core.instrument.binder.system.UptimeMetrics;
import io.micrometer.prometheus.PrometheusConfig;
import io.micrometer.prometheus.PrometheusMeterRegistry;
import io.prometheus.client.CollectorRegistry;

import org.cyberix.ems.web.server.module.netconf.NetconfCollector;
import org.cyberix.ems.web.server.prometheus.collectors.handlers.GenericApInitMetrics;
import org.cyberix.ems.web.server.prometheus.collectors.handlers.ObjectHandlerMetrics;
import org.cyberix.ems.web.server.prometheus.metrics.AlertDispatcherMetrics;
import org.cyberix.ems.web.server.prometheus.metrics.AlertReporterMetrics;
import org.cyberix.ems.web.server.prometheus.metrics.AsyncProcessMetrics;
import org.cyberix.ems.web.server.prometheus.metrics.PDUAlertDispatcherMetrics;
import org.cyberix.ems.web.server.prometheus.metrics.UserSessionMetrics;

/**
 * Provider of Prometheus MeterRegistry metrics.
 * */
public class MetricsExports {
    /**
     * Set by initialize() after register() completes; the constructor clears it, so building an
     * instance lets the next initialize() bind every binder again.
     */
    private static boolean initialized = false;
    private static final PrometheusMeterRegistry REGISTRY = new PrometheusMeterRegistry(PrometheusConfig.DEFAULT,
            CollectorRegistry.defaultRegistry, Clock.SYSTEM);

    static {
        // Runs once at class load, before anything can register a meter here, so every meter
        // created through this registry carries the application tag.
        REGISTRY.config().commonTags("application", "EMS");
    }

    public MetricsExports() {
        initialized = false;
    }

    /**
     * Launch metrics collector initialization.
     * */
    public static synchronized void initialize() {
        // Holding the class lock across the check, the registration and the set means concurrent
        // first calls bind only once; a later call returns without work.
        if (!initialized) {
            register();
            initialized = true;
        }
    }

    private static void register() {
        new JvmGcMetrics().bindTo(REGISTRY);
        new JvmMemoryMetrics().bindTo(REGISTRY);
        new ProcessorMetrics().bindTo(REGISTRY);
        new JvmThreadMetrics().bindTo(REGISTRY);
        new FileDescriptorMetrics().bindTo(REGISTRY);
        new UptimeMetrics().bindTo(REGISTRY);
        new UserSessionMetrics().bindTo(REGISTRY);
        new AlertDispatcherMetrics().bindTo(REGISTRY);
        new AlertReporterMetrics().bindTo(REGISTRY);
        new PDUAlertDispatcherMetrics().bindTo(REGISTRY);
        new AsyncProcessMetrics().bindTo(REGISTRY);
        new GenericApInitMetrics().bindTo(REGISTRY);
        new NetconfCollector().bindTo(REGISTRY);
        ObjectHandlerMetrics.initialize();
    }

    /**
     * @return Prometheus meter registry for metric collection.
     * */
    public static PrometheusMeterRegistry getMeterRegistry() {
        return REGISTRY;
    }
}
