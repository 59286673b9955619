/*
 * Judges a PCRF cluster state. A null state or a retrieval error is a failure, and a cluster not
 * marked enabled passes. An enabled cluster passes only when its state is ACTIVE and every member
 * is active. Each problem found adds one line to the report details.
 */
package org.cyberix.ems.web.server.monitor.backupcheck.pcrf;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.PcrfLanguageLabel;
import org.cyberix.ems.web.common.monitor.backupcheck.BackupStateReport;
import org.cyberix.ems.web.common.monitor.backupcheck.SimpleBackupStateReport;
import org.cyberix.ems.web.common.obj.NetObj;
import org.cyberix.ems.web.server.monitor.backupcheck.BackupStateAnalyzer;
import org.cyberix.softwlc.pcrf.client.model.ClusterState;
import org.cyberix.softwlc.pcrf.client.model.PcrfClusterMember;

public class PcrfClusterStateAnalyzer implements BackupStateAnalyzer<ClusterState, BackupStateReport> {
    private static final String STATE_ACTIVE = "ACTIVE";

    @Nonnull
    @Override
    public BackupStateReport processBackupState(NetObj device, ClusterState state) {
        // The retriever returns null when no PCRF API is available, which is reported as not
        // configured.
        if (state == null) {
            return new SimpleBackupStateReport(false, PcrfLanguageLabel.PcrfNbiNotConfigured.getName());
        }

        List<String> errors = new ArrayList<>();
        Boolean clusterEnabled = state.getEnabled();

        if (Boolean.TRUE.equals(clusterEnabled)) {
            String stateName = state.getState();

            if (!STATE_ACTIVE.equals(stateName)) {
                errors.add(PcrfLanguageLabel.WrongClusterState.getName(stateName));
            }

            for (PcrfClusterMember member : state.getMembers()) {
                // A member whose active flag is false or null counts as disconnected.
                if (!Boolean.TRUE.equals(member.getActive())) {
                    errors.add(PcrfLanguageLabel.MemberDisconnected.getName(member.getAddress()));
                }
            }
        }

        if (errors.isEmpty()) {
            return new SimpleBackupStateReport(true, PcrfLanguageLabel.ClusterStateOk.getName());
        } else {
            // Example: an enabled cluster in state ACTIVE with two members, one inactive, gives
            // one error, so the report fails and its details hold one line.
            return new SimpleBackupStateReport(false, PcrfLanguageLabel.ClusterStateError.getName(), String.join("\n", errors));
        }
    }

    @Nonnull
    @Override
    public BackupStateReport processRetrieveError(NetObj device, CyberixException e) {
        // Device is ignored; the report has no details.
        return new SimpleBackupStateReport(false, PcrfLanguageLabel.PcrfNbiError.getName(e.getMessage()));
    }
}
