/*
 * Groups the four generated PCRF client APIs (shaper, radius, default and trap), all built over
 * one ApiClient, so base path and timeouts set on that client apply to every one of them. A node
 * built without a client holds only nulls, and callers such as PcrfNotifierImpl treat a null
 * getShaperApi as PCRF being disabled.
 */
package org.cyberix.ems.web.server.module.pcrf;

import org.cyberix.softwlc.pcrf.client.api.DefaultApi;
import org.cyberix.softwlc.pcrf.client.api.RadiusApi;
import org.cyberix.softwlc.pcrf.client.api.ShaperApi;
import org.cyberix.softwlc.pcrf.client.api.TrapApi;
import org.cyberix.softwlc.pcrf.client.tools.ApiClient;

/**
 * Main entry class for PCRF client api
 */
public class PcrfNode {
    private ShaperApi shaperApi;
    private RadiusApi radiusApi;
    private DefaultApi defaultApi;
    private TrapApi trapApi;

    /**
     * PCRF node instance constructor with specified apiClient
     * creates all the needed API instances:
     * ShaperApi, RadiusApi, DefaultApi, TrapApi
     *
     * @param apiClient - client for PCRF API
     */
    public PcrfNode(ApiClient apiClient) {
            // All four share the passed client, which is not null-checked here.
            shaperApi = new ShaperApi(apiClient);
            radiusApi = new RadiusApi(apiClient);
            defaultApi = new DefaultApi(apiClient);
            trapApi = new TrapApi(apiClient);
    }

    /**
     * PCRF node instance empty constructor. Is used when pcrf is disabled
     */
    public PcrfNode() {
        // Every getter of a node built this way returns null, which is how callers detect a
        // disabled PCRF.
        shaperApi = null;
        radiusApi = null;
        defaultApi = null;
        trapApi = null;
    }

    /**
     * Get Shaper API instance.
     *
     * @return shaperApi
     */
    public ShaperApi getShaperApi() {
        return shaperApi;
    }

    /**
     * Get Radius API
     *
     * @return radiusApi
     */
    public RadiusApi getRadiusApi() {
        return radiusApi;
    }

    /**
     * Get default API
     *
     * @return defaultApi
     */
    public DefaultApi getDefaultApi() {
        return defaultApi;
    }

    /**
     * Get Trap API
     *
     * @return trapApi
     */
    public TrapApi getTrapApi() {
        return trapApi;
    }
}
