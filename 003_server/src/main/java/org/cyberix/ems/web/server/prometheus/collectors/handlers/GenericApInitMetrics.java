/*
 * Publishes three gauges for generic access point initialisation: successful initialisations, NAS
 * MAC updates and initialisation errors. Each gauge reads its value from the shared
 * GenericContainer singleton whenever the registry is read, so the numbers are whatever totals
 * that container holds at that moment. bindTo only wires these readers and records nothing itself.
 */
package org.cyberix.ems.web.server.prometheus.collectors.handlers;

import io.micrometer.core.instrument.Gauge;
import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.binder.MeterBinder;

import java.io.Serializable;

import org.cyberix.ems.web.server.module.wireless.common.initAp.GenericContainer;
import org.jetbrains.annotations.NotNull;

public class GenericApInitMetrics implements MeterBinder, Serializable {
    /**
     * Fetched once when the class loads; every gauge built in bindTo reads this same container
     * instance.
     */
    private static final GenericContainer GENERIC_CONTAINER = GenericContainer.getInstance();
    public static final String INIT_COUNT_NAME = "ems.generic.ap.opt82.init.count";
    public static final String INIT_COUNT_DESC = "Total count of initialized generic aps with option 82";

    public static final String UPDATE_NAS_MAC_COUNT = "ems.generic.ap.opt82.update.nas.mac.count";
    public static final String UPDATE_NAS_MAC_COUNT_DESC = "Total count of updates of nas mac of generic aps with option 82";

    public static final String INIT_ERROR_COUNT_NAME = "ems.generic.ap.opt82.init.error.count";
    public static final String INIT_ERROR_COUNT_DESC = "Total count of errors while initialize generic aps with option 82";

    @Override
    public void bindTo(@NotNull MeterRegistry registry) {
        // The gauge value is computed lazily by applying the method reference to the container on
        // each read, not copied at registration.
        Gauge
                .builder(INIT_COUNT_NAME, GENERIC_CONTAINER, GenericContainer::getTotalRegisteredGenericAp)
                .description(INIT_COUNT_DESC)
                .register(registry);

        Gauge
                .builder(UPDATE_NAS_MAC_COUNT, GENERIC_CONTAINER, GenericContainer::getTotalUpdatedNasMac)
                .description(UPDATE_NAS_MAC_COUNT_DESC)
                .register(registry);

        Gauge
                .builder(INIT_ERROR_COUNT_NAME, GENERIC_CONTAINER, GenericContainer::getTotalApInitError)
                .description(INIT_ERROR_COUNT_DESC)
                .register(registry);
    }
}
