/*
 * Publishes two gauges under one metric name, split by a label tag into valid and invalid NETCONF
 * sessions, both read from the counters map of the Netconf engine.
 */
package org.cyberix.ems.web.server.module.netconf;

import io.micrometer.core.instrument.Gauge;
import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.binder.MeterBinder;

import java.util.Optional;

import org.cyberix.ems.web.server.module.netconf.impl.Netconf;
import org.jetbrains.annotations.NotNull;

public class NetconfCollector implements MeterBinder {

    public static final String SESSIONS_NAME = "ems.metric.netconf.sessions";
    public static final String SESSIONS_HELP = "Number of opened sessions at EMS NETCONF session manager";

    @Override
    public void bindTo(@NotNull MeterRegistry registry) {
        // Counters are keyed by a Boolean; true counts valid sessions and a missing key reads as
        // 0.
        Gauge.builder(SESSIONS_NAME, Netconf.engine(),
            engine -> Optional.ofNullable(engine.getCounters().get(true)).orElse(0L)
        )
                .tags("label", "valid")
                .description(SESSIONS_HELP)
                .register(registry);

        // Same gauge for the false key, tagged invalid.
        Gauge.builder(SESSIONS_NAME, Netconf.engine(),
            engine -> Optional.ofNullable(engine.getCounters().get(false)).orElse(0L)
        )
                .tags("label", "invalid")
                .description(SESSIONS_HELP)
                .register(registry);
    }
}
