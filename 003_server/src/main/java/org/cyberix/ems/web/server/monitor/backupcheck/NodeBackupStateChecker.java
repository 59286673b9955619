package org.cyberix.ems.web.server.monitor.backupcheck;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.monitor.backupcheck.BackupStateReport;
import org.cyberix.ems.web.common.obj.NetObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.snmp4j.smi.OID;

/**
 * Checks backup state of nodes of the same device type.
 *
 * Interacts with the target devices using the specified retriever.
 * Analyzes returned data using the specified analyzer.
 * Generates alerts depending on reports' contents. Stores the last report for each device.
 *
 * @param <S> backup state data type.
 * @param <R> report type.
 */
public class NodeBackupStateChecker<S, R extends BackupStateReport> extends BackupStateChecker<S, R> {

    private final NodeBackupStateRetriever<S> retriever;
    private final BackupStateAnalyzer<S, R> analyzer;
    /**
     * Keyed by device id. Entries are never removed, so a skipped device keeps its last stored
     * report.
     */
    private final Map<Integer, R> lastReports = Collections.synchronizedMap(new HashMap<>());

    public NodeBackupStateChecker(
            NodeBackupStateRetriever<S> retriever,
            BackupStateAnalyzer<S, R> analyzer,
            OID errorOid,
            OID okOid) {
        super(errorOid, okOid);
        this.retriever = Objects.requireNonNull(retriever, "retriever");
        this.analyzer = Objects.requireNonNull(analyzer, "analyzer");
    }

    @Override
    public void checkBackupState() {
        final String deviceType = retriever.getDeviceType();

        for (SnmpObj device : TreeContainer.getInstance().getSnmpObjectValues()) {
            // Only in-service devices of the retriever's type are checked. Skipped devices get no
            // alerts.
            if (device.getType().equals(deviceType) && !device.isOutOfService()) {
                int id = device.getId();
                R report = makeReport(device);
                // Read before the put below so processReport compares against the previous run. It
                // is null on a device's first check, which counts as OK.
                R lastReport = lastReports.get(id);

                processReport(report, lastReport, device);

                lastReports.put(id, report);
            }
        }
    }

    /**
     * An CyberixException from one device becomes that device's error report, so the loop continues
     * with the next device.
     */
    protected final R makeReport(NetObj device) {
        S state;

        try {
            state = retriever.retrieveBackupState(device);
        } catch (CyberixException e) {
            return analyzer.processRetrieveError(device, e);
        }

        return analyzer.processBackupState(device, state);
    }

    @Nullable
    public R getLastReport(int deviceId) {
        return lastReports.get(deviceId);
    }

    /**
     * The copy is made while holding the map's lock, as iterating a synchronized map requires.
     * Callers get an independent snapshot.
     */
    public Map<Integer, R> getLastReports() {
        synchronized (lastReports) {
            return new HashMap<>(lastReports);
        }
    }
}
