// Stand-in for the maker's generated PCRF REST client (org.cyberix.softwlc.pcrf), not served by any registry.
package org.cyberix.softwlc.pcrf.client.api;

import org.cyberix.softwlc.pcrf.client.model.Reply;
import org.cyberix.softwlc.pcrf.client.tools.ApiClient;
import org.cyberix.softwlc.pcrf.client.tools.ApiException;

/**
 * RADIUS related PCRF calls.
 */
public class RadiusApi {
    private final ApiClient apiClient;

    public RadiusApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /** POST /radius/nas/reload: makes PCRF reread the NAS secrets. */
    public Reply reloadNasSecrets() throws ApiException {
        return apiClient.invoke("POST", "/radius/nas/reload", null, Reply.class);
    }
}
