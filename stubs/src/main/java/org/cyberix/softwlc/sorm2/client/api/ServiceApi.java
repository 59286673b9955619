// Stand-in for the maker's generated SORM2 REST client (org.cyberix.softwlc.sorm2), not served by any registry.
package org.cyberix.softwlc.sorm2.client.api;

import org.cyberix.softwlc.sorm2.client.tools.ApiClient;

/**
 * SORM2 service calls; the server only creates it.
 */
public class ServiceApi {
    private final ApiClient apiClient;

    public ServiceApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }
}
