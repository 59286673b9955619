// Stand-in for the maker's generated PCRF REST client (org.cyberix.softwlc.pcrf), not served by any registry.
package org.cyberix.softwlc.pcrf.client.api;

import org.cyberix.softwlc.pcrf.client.tools.ApiClient;

/**
 * PCRF trap calls; the server only creates it.
 */
public class TrapApi {
    private final ApiClient apiClient;

    public TrapApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }
}
