package org.cyberix.ems.web.server.monitor.backupcheck;

import javax.annotation.Nonnull;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.monitor.backupcheck.BackupStateReport;
import org.cyberix.ems.web.common.obj.NetObj;

/**
 * Analyzes backup state and makes a corresponding report.
 *
 * @param <T> backup state data type.
 * @param <R> report type.
 */
public interface BackupStateAnalyzer<T, R extends BackupStateReport> {

    /**
     * Analyzes backup state data and makes a report.
     *
     * @param device device which backup status is checked.
     *               May be {@code null} for global backup state checkers.
     * @param state backup state data.
     * @return full report with backup state.
     */
    @Nonnull
    R processBackupState(NetObj device, T state);

    /**
     * Processes an error occurred during backup status retrieval
     * and makes a report.
     *
     * @param device device which backup status is checked.
     *               May be {@code null} for global backup state checkers.
     * @param error error occurred during backup status retrieval.
     * @return full report with backup state.
     */
    @Nonnull
    R processRetrieveError(NetObj device, CyberixException error);
}
