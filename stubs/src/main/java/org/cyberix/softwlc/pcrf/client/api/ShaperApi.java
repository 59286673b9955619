// Stand-in for the maker's generated PCRF REST client (org.cyberix.softwlc.pcrf), not served by any registry.
package org.cyberix.softwlc.pcrf.client.api;

import java.util.LinkedHashMap;
import java.util.Map;

import org.cyberix.softwlc.pcrf.client.model.Reply;
import org.cyberix.softwlc.pcrf.client.tools.ApiClient;
import org.cyberix.softwlc.pcrf.client.tools.ApiException;

/**
 * Shaper related PCRF calls.
 */
public class ShaperApi {
    private final ApiClient apiClient;

    public ShaperApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /** POST /shaper/ssid/changed: the SSID (name, domain, NAS key) changed. */
    public Reply notifySsidChanged(String ssid, String domain, String nasKey) throws ApiException {
        return apiClient.invoke("POST", "/shaper/ssid/changed", ssid(ssid, domain, nasKey), Reply.class);
    }

    /** POST /shaper/ssid/evict: drops the sessions of the SSID. */
    public Reply evictSsid(String ssid, String domain, String nasKey) throws ApiException {
        return apiClient.invoke("POST", "/shaper/ssid/evict", ssid(ssid, domain, nasKey), Reply.class);
    }

    /** POST /shaper/esr/reload: makes PCRF reread the ESR list. */
    public Reply reloadEsrList() throws ApiException {
        return apiClient.invoke("POST", "/shaper/esr/reload", null, Reply.class);
    }

    private static Map<String, String> ssid(String ssid, String domain, String nasKey) {
        Map<String, String> body = new LinkedHashMap<>();
        body.put("ssid", ssid);
        body.put("domain", domain);
        body.put("nasKey", nasKey);
        return body;
    }
}
