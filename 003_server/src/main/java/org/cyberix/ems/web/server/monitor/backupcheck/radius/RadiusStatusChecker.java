/*
 * Combines a per-device RADIUS check with a local fallback. Both inner checkers share one analyzer
 * with a 30-day certificate warning margin and the UTC clock, plus the same SNMP OIDs.
 * checkBackupState runs the remote checker first and runs the local one only when the remote run
 * left no reports; getLastReports mirrors that choice.
 */
package org.cyberix.ems.web.server.monitor.backupcheck.radius;

import java.time.Clock;
import java.util.Collections;
import java.util.Map;

import net.jradius.packet.RadiusResponse;

import org.cyberix.ems.web.server.monitor.backupcheck.BackupStateAnalyzer;
import org.cyberix.ems.web.server.monitor.backupcheck.BackupStateChecker;
import org.cyberix.ems.web.server.monitor.backupcheck.GlobalBackupStateChecker;
import org.cyberix.ems.web.server.monitor.backupcheck.NodeBackupStateChecker;
import org.cyberix.ems.web.server.snmp.EmsSystemOids;
import org.snmp4j.smi.OID;

public class RadiusStatusChecker extends BackupStateChecker<RadiusResponse, RadiusStatusReport> {
    private static final OID ERROR_OID = EmsSystemOids.emsRadiusResponseError;
    private static final OID OK_OID = EmsSystemOids.emsRadiusResponseOK;
    private final NodeBackupStateChecker<RadiusResponse, RadiusStatusReport> remoteChecker;
    private final GlobalBackupStateChecker<RadiusResponse, RadiusStatusReport> localChecker;

    public RadiusStatusChecker() {
        super(ERROR_OID, OK_OID);
        // One analyzer instance is shared; it keeps no per-call state, only its formatters, the
        // margin and the clock.
        BackupStateAnalyzer<RadiusResponse, RadiusStatusReport> analyzer = new RadiusStatusAnalyzer(30, Clock.systemUTC());
        remoteChecker = new NodeBackupStateChecker<>(
                new RemoteRadiusStatusRetriever(),
                analyzer,
                ERROR_OID,
                OK_OID
        );
        localChecker = new GlobalBackupStateChecker<>(
                new LocalRadiusStatusRetriever(),
                analyzer,
                ERROR_OID,
                OK_OID
        );
    }

    @Override
    public void checkBackupState() {
        remoteChecker.checkBackupState();
        // An empty result means no remote reports exist, so localhost is queried instead.
        if (remoteChecker.getLastReports().isEmpty()) {
            localChecker.checkBackupState();
        }
    }

    public Map<Integer, RadiusStatusReport> getLastReports() {
        Map<Integer, RadiusStatusReport> remoteReports = remoteChecker.getLastReports();
        if (!remoteReports.isEmpty()) {
            return remoteReports;
        } else {
            // The single local report is exposed under key 0, so callers get the same map shape as
            // for remote devices.
            return Collections.singletonMap(0, localChecker.getLastReport());
        }
    }
}
