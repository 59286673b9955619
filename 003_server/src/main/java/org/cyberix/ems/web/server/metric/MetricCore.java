/*
 * Holds one process-wide Dropwizard metric registry, built eagerly, and hands out named timers
 * from it.
 */
package org.cyberix.ems.web.server.metric;

import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.Timer;

/**
 * Registry of the server's Dropwizard metrics (timers by name).
 */
public final class MetricCore {

    private static final MetricCore INSTANCE = new MetricCore();

    private final MetricRegistry registry = new MetricRegistry();

    private MetricCore() {
    }

    public static MetricCore getInstance() {
        return INSTANCE;
    }

    /** The timer of the name (created on first use). */
    public Timer timer(String name) {
        // The registry returns the same timer for the same name, so every caller timing under one
        // name adds to one set of statistics.
        return registry.timer(name);
    }

    public MetricRegistry getRegistry() {
        return registry;
    }
}
