/*
 * Checks one system-wide backup state. The retriever fetches the state, and the analyzer turns it,
 * or its retrieval error, into a report. The base class then alerts against the tree root,
 * comparing this report with the previous one held here.
 */
package org.cyberix.ems.web.server.monitor.backupcheck;

import java.util.Objects;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.monitor.backupcheck.BackupStateReport;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.snmp4j.smi.OID;

public class GlobalBackupStateChecker<S, R extends BackupStateReport> extends BackupStateChecker<S, R>{
    private final GlobalBackupStateRetriever<S> retriever;
    private final BackupStateAnalyzer<S, R> analyzer;

    /**
     * Volatile so getLastReport on other threads sees the latest report.
     */
    private volatile R lastReport;

    public GlobalBackupStateChecker(GlobalBackupStateRetriever<S> retriever, BackupStateAnalyzer<S, R> analyzer, OID errorOid, OID okOid) {
        super(errorOid, okOid);
        this.retriever = Objects.requireNonNull(retriever, "retriever");
        this.analyzer = Objects.requireNonNull(analyzer, "analyzer");
    }

    @Override
    public void checkBackupState() {
        R report = makeReport();
        processReport(report, lastReport, TreeContainer.getInstance().getRootNode());
        // Stored after processReport so the alert decision compares against the previous run.
        lastReport = report;
    }

    protected final R makeReport() {
        S state;

        try {
            state = retriever.retrieveBackupState();
        } catch (CyberixException e) {
            // Device is null because the state is global, not per device.
            return analyzer.processRetrieveError(null, e);
        }

        return analyzer.processBackupState(null, state);
    }

    public R getLastReport() {
        return lastReport;
    }
}
