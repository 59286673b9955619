/*
 * Records sync durations in Micrometer timers on the shared MetricsExports registry: one untagged
 * overall timer, and one timer for each combination of full type, OTT mode and protocol derived
 * from the synced tree object. Callers reach the single instance through getInstance(), take a
 * per-object timer from syncTimer() and report the overall duration to observeSyncAll() in
 * milliseconds.
 */
package org.cyberix.ems.web.server.prometheus.collectors;

import io.micrometer.core.instrument.Timer;

import java.time.Duration;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.cyberix.ems.web.common.module.esr.OttMod;
import org.cyberix.ems.web.common.module.wireless.common.WirelessPointObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.prometheus.MetricsExports;

public class DeviceSyncCollector {
    private static final String SYNC_ALL_TIME_METRIC_NAME = "ems.sync.time.all.s";
    private static final String SYNC_ALL_TIME_METRIC_DESC = "Stats of time that ObjectHandler.sync spent on handling " +
        "all object type, s (1 hour age)";
    private static final String SYNC_TIME_METRIC_NAME = "ems.sync.time.s";
    private static final String SYNC_TIME_METRIC_DESC = "Stats of time that ObjectHandler.sync spent on handling " +
        "each object type, s (1 hour age)";
    /**
     * Registered at class load, which also loads MetricsExports and its registry; percentiles are
     * computed client-side over samples that age out after one hour.
     */
    private static final Timer SYNC_TIME_ALL =
        Timer.builder(SYNC_ALL_TIME_METRIC_NAME)
            .description(SYNC_ALL_TIME_METRIC_DESC)
            .publishPercentiles(0.5, 0.95, 0.99)
            .distributionStatisticExpiry(Duration.ofHours(1))
            .register(MetricsExports.getMeterRegistry());

    public static DeviceSyncCollector getInstance() {
        return DeviceSyncCollectorHolder.INSTANCE;
    }

    /**
     * Building the same name and tags again returns the meter already registered, so objects that
     * share full type, OTT mode and protocol feed one timer.
     */
    public Timer syncTimer(TreeObj treeObj) {
        return Timer.builder(SYNC_TIME_METRIC_NAME)
            .description(SYNC_TIME_METRIC_DESC)
            .publishPercentiles(0.5, 0.95, 0.99)
            .tag(MetricTags.full_type.name(), treeObj.getFullType())
            .tag(MetricTags.ott_mode.name(), getOttMode(treeObj))
            .tag(MetricTags.protocol.name(), getProtocolType(treeObj))
            .register(MetricsExports.getMeterRegistry());
    }


    public void observeSyncAll(long amt) {
        // For example, amt 1500 is recorded as 1.5 seconds, the base time unit the Prometheus
        // registry exports.
        SYNC_TIME_ALL.record(amt, TimeUnit.MILLISECONDS);
    }

    private static class DeviceSyncCollectorHolder {
        static final DeviceSyncCollector INSTANCE = new DeviceSyncCollector();
    }

    private String getProtocolType(TreeObj treeObj) {
        // A NETCONF type takes precedence over any SNMP parameters; otherwise a non-SNMP object,
        // null parameters or a null transport all give "unknown", because map() on a null result
        // empties the Optional.
        boolean isNetconf = WirelessPointObj.isNetconf(treeObj.getFullType());
        return isNetconf
            ? "NETCONF"
            : Optional.of(treeObj)
                .filter(SnmpObj.class::isInstance)
                .map(SnmpObj.class::cast)
                .map(SnmpObj::getSnmpParams)
                .map(SnmpParams::getTransportType)
                .map(Objects::toString)
                .orElse("unknown");
    }

    String getOttMode(TreeObj treeObj) {
        return Optional.of(treeObj)
            .filter(SnmpObj.class::isInstance)
            .map(SnmpObj.class::cast)
            .map(SnmpObj::getSnmpParams)
            .map(SnmpParams::getOttMode)
            .map(Objects::toString)
            .orElse(OttMod.None.toString());
    }
}
