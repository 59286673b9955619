/*
 * Read-only result of a backup check: a pass flag, a short message and details.
 */
package org.cyberix.ems.web.common.monitor.backupcheck;

import java.io.Serializable;

/**
 * Result of a check of a redundant (backup) pair of servers.
 */
public interface BackupStateReport extends Serializable {
    boolean isOk();

    String getMessage();

    String getDetails();
}
