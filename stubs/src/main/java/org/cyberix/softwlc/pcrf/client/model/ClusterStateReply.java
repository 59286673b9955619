// Stand-in for the maker's generated PCRF REST client (org.cyberix.softwlc.pcrf), not served by any registry.
package org.cyberix.softwlc.pcrf.client.model;

/**
 * Reply to the cluster state request.
 */
public class ClusterStateReply extends Reply {
    private static final long serialVersionUID = 1L;

    private ClusterState data;

    public ClusterState getData() {
        return data;
    }
}
