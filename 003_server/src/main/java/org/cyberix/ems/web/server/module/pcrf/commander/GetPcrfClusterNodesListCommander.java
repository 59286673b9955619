/*
 * Builds a text listing of PCRF cluster members and puts it in the command response. Each call
 * creates its own retriever and fetches a fresh cluster state. It then appends one formatted
 * segment per member, numbered from one.
 */
package org.cyberix.ems.web.server.module.pcrf.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.monitor.backupcheck.pcrf.PcrfClusterStateRetriever;
import org.cyberix.softwlc.pcrf.client.model.ClusterState;
import org.cyberix.softwlc.pcrf.client.model.PcrfClusterMember;

/**
 * Возвращает список нод кластера PCRF
 */
public class GetPcrfClusterNodesListCommander extends Commander {
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("GetPcrfClusterNodesListCommander");

        PcrfClusterStateRetriever clusterStateRetriever = new PcrfClusterStateRetriever();
        ClusterState clusterState = clusterStateRetriever.retrieveBackupState();

        logger.debug("clusterStateRetriever: " + clusterState);

        StringBuilder result = new StringBuilder();
        // The index is incremented before formatting, so the first member is reported as "Node 1".
        int nodeIndex = 0;

        for (PcrfClusterMember clusterMember : clusterState.getMembers()) {
            nodeIndex++;
            // Segments are joined with no separator beyond their trailing semicolon, e.g. "...;
            // active: true;Node 2: ...". An empty member list leaves the result empty.
            result.append(String.format("Node %s: %s; local: %s; active: %s;",
                    nodeIndex, clusterMember.getAddress(), clusterMember.getLocal(), clusterMember.getActive()));
        }

        // The StringBuilder object itself is passed as the parameter, not a String built from it.
        response.setParam(result);
    }
}
