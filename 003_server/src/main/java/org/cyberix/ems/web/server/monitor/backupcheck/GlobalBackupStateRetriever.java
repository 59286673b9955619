package org.cyberix.ems.web.server.monitor.backupcheck;

import org.cyberix.ems.web.common.exception.CyberixException;

/**
 * Fetches system-wide backup state and reports failures as CyberixException.
 */
public interface GlobalBackupStateRetriever<T> {
    T retrieveBackupState() throws CyberixException;
}
