/*
 * Base for backup checkers that turns reports into alerts tagged with one of two OIDs. A
 * subclass's checkBackupState builds a new report and passes it, with the previous one, to
 * processReport. processReport decides whether publishAlert fills an OidAlert from the source tree
 * object and hands it to the shared AlertDispatcher.
 */
package org.cyberix.ems.web.server.monitor.backupcheck;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.cyberix.ems.web.common.alert.AlertType;
import org.cyberix.ems.web.common.alert.EventPriority;
import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.monitor.backupcheck.BackupStateReport;
import org.cyberix.ems.web.common.obj.NetObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.snmp4j.smi.OID;

public abstract class BackupStateChecker<S, R extends BackupStateReport> {
    /**
     * OID set on alarm alerts; okOid is set on the clearing alert.
     */
    private final OID errorOid;
    private final OID okOid;

    public BackupStateChecker(OID errorOid, OID okOid) {
        this.errorOid = Objects.requireNonNull(errorOid, "errorOid");
        this.okOid = Objects.requireNonNull(okOid, "okOid");
    }

    public abstract void checkBackupState();

    protected void processReport(@Nonnull R newReport, @Nullable R prevReport, TreeObj source) {
        boolean newIsOk = newReport.isOk();
        // A missing previous report counts as ok, so a first failing check raises an alarm and a
        // first passing check publishes nothing.
        boolean prevIsOk = prevReport == null || prevReport.isOk();

        // An alarm is published on every failing check, not only when the state changes; a clear
        // is sent only when a failure turns to ok. Example: ok, fail, fail, ok, ok gives none,
        // alarm, alarm, clear, none.
        if (!newIsOk) {
            publishAlert(source, true, errorOid, newReport.getMessage(), newReport.getDetails());
        } else if (!prevIsOk) {
            publishAlert(source, false, okOid, newReport.getMessage(), newReport.getDetails());
        }
    }

    protected void publishAlert(TreeObj source, boolean isAlarm, OID oid, String msg, String details) {
        OidAlert alert = new OidAlert(msg);

        // Other tree objects are sent without a source IP.
        if (source instanceof NetObj) {
            alert.setSourceIp(((NetObj) source).getIpAddress());
        }

        alert.setSourceName(source.getName());
        alert.setSourceType(source.getType());
        alert.setSourceId(source.getId());
        alert.setAlertType(AlertType.DIAGNOSTIC);
        alert.setCode("alert");

        if (isAlarm) {
            alert.setSubcode("SYSTEM_BACKUP_DIAGNOSTIC_ERR");
            alert.setPriority(EventPriority.CRITICAL);
            alert.setAlarmFlag(1);
        } else {
            alert.setSubcode("SYSTEM_BACKUP_DIAGNOSTIC_OK");
            alert.setPriority(EventPriority.CLEAR);
            alert.setAlarmFlag(0);
        }

        alert.setMessageDescription(details);
        alert.setStoreToDB(true);
        alert.setAdditionalTrapRuleProcess(true);
        alert.setMessageOID(oid.toString());
        AlertDispatcher.getInstance().publish(alert);
    }
}
