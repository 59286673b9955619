/*
 * Fetches the PCRF cluster state through the shared PcrfApi node's client, validates the reply,
 * and returns its data.
 */
package org.cyberix.ems.web.server.monitor.backupcheck.pcrf;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.server.module.pcrf.PcrfApi;
import org.cyberix.ems.web.server.monitor.backupcheck.GlobalBackupStateRetriever;
import org.cyberix.softwlc.pcrf.client.api.DefaultApi;
import org.cyberix.softwlc.pcrf.client.errors.PcrfReplyValidator;
import org.cyberix.softwlc.pcrf.client.model.ClusterState;
import org.cyberix.softwlc.pcrf.client.model.ClusterStateReply;
import org.cyberix.softwlc.pcrf.client.tools.ApiException;

public class PcrfClusterStateRetriever implements GlobalBackupStateRetriever<ClusterState> {
    @Override
    public ClusterState retrieveBackupState() throws CyberixException {
        // The client is looked up on every call, so each check uses the current PCRF node.
        DefaultApi api = PcrfApi.getInstance().getPcrfNode().getDefaultApi();

        // A null client yields a null state rather than an exception; the analyzer reports this as
        // not configured.
        if (api == null) {
            return null;
        }

        ClusterStateReply reply;
        try {
            reply = api.getClusterState();
            // ApiException is wrapped as CyberixException so the checker records an error report.
            PcrfReplyValidator.validate(reply, Msg.getCurrent());
        } catch (ApiException e) {
            throw new CyberixException(e);
        }
        // Returns the reply's data once validation did not throw.
        return reply.getData();
    }
}
