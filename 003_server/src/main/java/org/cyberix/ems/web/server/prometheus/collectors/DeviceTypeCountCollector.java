/*
 * Publishes the number of devices for each full type, OTT mode and protocol as Micrometer gauges
 * on the shared MetricsExports registry. Each run of the Refresher task queries the database for
 * grouped counts, stores every count in a static map keyed by label set, registers a gauge that
 * reads that map, and sets to zero the labels absent from the latest result. Gauges are registered
 * once per label set and never removed, so a label set stays exported at zero after its devices
 * disappear.
 */
package org.cyberix.ems.web.server.prometheus.collectors;

import io.micrometer.core.instrument.Gauge;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TimerTask;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.esr.OttMod;
import org.cyberix.ems.web.common.module.wireless.common.WirelessPointObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.prometheus.MetricsExports;

/**
 * Device count statistics, currently supported labels:
 * <code>full_type</code> - device's full type name
 * <code>ott_mode</code> - OTT mode
 * <code>protocol</code> - NETCONF or the SNMP transport type
 *
 */
public class DeviceTypeCountCollector {
    public static final String EMS_DEVICE_COUNT_NAME = "ems.device.count";
    public static final String EMS_DEVICE_COUNT_DESC =
        "EMS Device count statistics. Currently supported labels is full_type, ott_mode and protocol";

    private DeviceTypeCountCollector() {
    }

    public static class Refresher extends TimerTask {

        /**
         * Holds the exported values; every gauge reads its entry at scrape time, so updating a
         * count here changes the metric without registering again. Keys are only ever added.
         */
        private static Map<DeviceSample, Integer> deviceGaugesValues = new HashMap<>();
        /**
         * Counts devices grouped by concatenated type and subtype, OTT code and SNMP transport
         * value; the join and the WHERE clause keep only objects that have an SnmpTransport
         * property. getDeviceSampleAndDeviceCount reads the columns in the order type, OTT, count,
         * transport.
         */
        public static final String DEVICE_COUNT_METRICS =
            "SELECT CONCAT(type, subtype) AS fullType, ott, COUNT(*) AS count_of_aps, " +
                "evalue AS transport FROM CYBERIX_OBJ_GEO AS eog JOIN CYBERIX_OBJ_PROP " +
                "AS eop ON eog.pid = eop.pid WHERE eop.ename='SnmpTransport' " +
                "GROUP BY fullType, ott, transport";


        @Override
        public void run() {
            Set<Pair<DeviceSample, Integer>> deviceSamplesFromDb = getDevicesToUpdateFromDb();

            fillMetricsFromDb(deviceSamplesFromDb);

            Set<DeviceSample> updatedDevices = deviceSamplesFromDb
                .stream()
                .map(Pair::getKey)
                .collect(Collectors.toSet());

            // devices missing from the latest query result are reported as zero
            for (DeviceSample deviceSample : deviceGaugesValues.keySet()) {
                // Putting to a key that already exists is not a structural change to the HashMap,
                // so this loop does not throw ConcurrentModificationException. Example: the map
                // holds {A=5, B=3}, this run returns only A=7, and the map ends as {A=7, B=0}.
                if (!updatedDevices.contains(deviceSample)) {
                    deviceGaugesValues.put(deviceSample, 0);
                }
            }
        }

        /**
         * On a connection, SQL or CyberixException failure, this logs and returns the rows gathered
         * so far, possibly none. An empty result makes run() zero every known gauge. Rows that
         * fail to parse come back as null and are skipped.
         */
        Set<Pair<DeviceSample, Integer>> getDevicesToUpdateFromDb() {
            Set<Pair<DeviceSample, Integer>> deviceSamplesFromDb = new HashSet<>();
            // The resources close in reverse order, result set first, even when an exception is
            // thrown.
            try (
                Connection connection = ConnectionsDB.getInstance().getTreeConnection();
                PreparedStatement statement = connection.prepareStatement(DEVICE_COUNT_METRICS);
                ResultSet resultSet = statement.executeQuery()
            ) {
                while (resultSet.next()) {
                    Optional.ofNullable(getDeviceSampleAndDeviceCount(resultSet))
                        .ifPresent(deviceSamplesFromDb::add);
                }
            } catch (SQLException | CyberixException exception) {
                LogWriter.l.error(() -> "Error updating device type metrics. Details: " +
                    exception.getMessage());

            }
            return deviceSamplesFromDb;
        }

        /**
         * Returns the negation of the given predicate; for example, not(Set::isEmpty) tests for a
         * non-empty set.
         */
        public static <T> Predicate<T> not(Predicate<T> t) {
            return t.negate();
        }

        Pair<DeviceSample, Integer> getDeviceSampleAndDeviceCount(ResultSet resultSet) {
            try {
                String fullType = resultSet.getString(1);
                // An OTT code that getByCode does not resolve falls back to OttMod.None, so the
                // ott_mode label is never built from null.
                OttMod ottMode = Optional.ofNullable(OttMod.getByCode(resultSet.getInt(2))).orElse(OttMod.None);
                int count = resultSet.getInt(3);
                String protocol = getProtocolType(fullType, resultSet.getString(4));
                DeviceSample deviceSample = new DeviceSample(fullType, ottMode.toString(), protocol);
                LogWriter.l.debug(() -> "Device with labels " + deviceSample + " to be removed from zero list.");
                return Pair.of(deviceSample, count);

            } catch (SQLException exception) {
                LogWriter.l.error(() -> "Can't fetch device sample and count from DB. Details: " +
                    exception.getMessage());
            }
            return null;
        }

        /**
         * Values are put, not summed: if two rows reduce to the same labels, such as two
         * transports of one NETCONF type that both become "NETCONF", the iteration order of the
         * set decides which count remains. Registering an equal name and tags returns the existing
         * gauge, whose function still looks up an equal key, so only the map value changes.
         */
        void fillMetricsFromDb(Set<Pair<DeviceSample, Integer>> deviceSamples) {
            deviceSamples.forEach(sample -> {
                DeviceSample deviceSample = sample.getKey();
                int count = sample.getRight();

                deviceGaugesValues.put(deviceSample, count);
                Gauge.builder(EMS_DEVICE_COUNT_NAME,
                        deviceGaugesValues,
                        deviceGaugesValues -> deviceGaugesValues.get(deviceSample).intValue())
                    .description(EMS_DEVICE_COUNT_DESC)
                    .tag(MetricTags.full_type.name(), deviceSample.fullName)
                    .tag(MetricTags.ott_mode.name(), deviceSample.ottMode)
                    .tag(MetricTags.protocol.name(), deviceSample.protocol)
                    .register(MetricsExports.getMeterRegistry());
            });
        }

        /**
         * A null full type skips the NETCONF check; a non-NETCONF type uses the transport value
         * from the query, or "unknown" when that value is null.
         */
        String getProtocolType(String fullType, String snmpTransportType) {
            if (fullType != null) {
                boolean isNetconf = WirelessPointObj.isNetconf(fullType);
                if (isNetconf) {
                    return "NETCONF";
                }
            }
            if (snmpTransportType == null) {
                return "unknown";
            }
            return snmpTransportType;
        }
    }

    /**
     * Label set of one gauge; equals and hashCode cover all three fields, which lets it serve as
     * the key of the value map and of the set of updated labels.
     */
    static class DeviceSample {
        final String fullName;
        final String ottMode;
        final String protocol;

        public DeviceSample(String fullName, String ottMode, String protocol) {
            this.fullName = fullName;
            this.ottMode = ottMode;
            this.protocol = protocol;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            DeviceSample that = (DeviceSample) o;
            return Objects.equals(fullName, that.fullName) &&
                Objects.equals(ottMode, that.ottMode) &&
                Objects.equals(protocol, that.protocol);
        }

        @Override
        public int hashCode() {
            return Objects.hash(fullName, ottMode, protocol);
        }

        @Override
        public String toString() {
            return "DeviceSample{" +
                "fullName='" + fullName + '\'' +
                ", ottMode='" + ottMode + '\'' +
                ", protocol='" + protocol + '\'' +
                '}';
        }
    }
}
