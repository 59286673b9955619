// Stand-in for the maker's generated APB REST client (org.cyberix.softwlc.apb), not served by any registry.
package org.cyberix.softwlc.apb.client.api;

import org.cyberix.softwlc.apb.client.model.ApList;
import org.cyberix.softwlc.apb.client.tools.ApiClient;
import org.cyberix.softwlc.apb.client.tools.ApiException;

/**
 * SSID calls of the APB service.
 */
public class SSIDApi {
    private final ApiClient apiClient;

    public SSIDApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /** GET /ssid/portal/ap: access points that serve portal SSIDs. */
    public ApList getApPortalList() throws ApiException {
        return apiClient.invoke("GET", "/ssid/portal/ap", null, ApList.class);
    }
}
