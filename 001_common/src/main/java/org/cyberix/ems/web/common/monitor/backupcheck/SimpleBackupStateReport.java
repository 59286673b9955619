/*
 * Immutable BackupStateReport whose three values are fixed in the constructor.
 */
package org.cyberix.ems.web.common.monitor.backupcheck;

/**
 * Backup state report made of a flag, a message and optional details.
 */
public class SimpleBackupStateReport implements BackupStateReport {
    private static final long serialVersionUID = 1L;

    private final boolean ok;
    private final String message;
    private final String details;

    public SimpleBackupStateReport(boolean ok, String message) {
        // Details default to null, which toString then leaves out.
        this(ok, message, null);
    }

    public SimpleBackupStateReport(boolean ok, String message, String details) {
        this.ok = ok;
        this.message = message;
        this.details = details;
    }

    @Override
    public boolean isOk() {
        return ok;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getDetails() {
        return details;
    }

    @Override
    public String toString() {
        // Example: ok=false, message "link down" and details "port 2" give "ERROR: link down (port
        // 2)". With null details the bracket part is dropped.
        return (ok ? "OK" : "ERROR") + ": " + message + (details != null ? " (" + details + ")" : "");
    }
}
