// Stand-in for the maker's generated PCRF REST client (org.cyberix.softwlc.pcrf), not served by any registry.
package org.cyberix.softwlc.pcrf.client.api;

import org.cyberix.softwlc.pcrf.client.model.ClusterStateReply;
import org.cyberix.softwlc.pcrf.client.tools.ApiClient;
import org.cyberix.softwlc.pcrf.client.tools.ApiException;

/**
 * General PCRF calls.
 */
public class DefaultApi {
    private final ApiClient apiClient;

    public DefaultApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /** GET /cluster/state */
    public ClusterStateReply getClusterState() throws ApiException {
        return apiClient.invoke("GET", "/cluster/state", null, ClusterStateReply.class);
    }
}
