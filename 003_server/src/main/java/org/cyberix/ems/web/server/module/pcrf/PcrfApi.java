/*
 * Holds the process-wide PCRF client. init reads the pcrf module's PcrfConfig. When PCRF is
 * enabled it builds an ApiClient aimed at the configured URL, with connect and read/write timeouts
 * in seconds, and wraps it in a PcrfNode; when disabled it stores a PcrfNode with no APIs.
 * getInstance creates and initializes the single instance lazily, and PcrfServerModule later calls
 * init again or the timeout setters when settings change. The instance also owns the one
 * CircuitBreakerStateStore that PcrfCircuitBreaker uses, plus a static per-URL node cache filled
 * by getInstanceByUrl.
 */
package org.cyberix.ems.web.server.module.pcrf;

import com.squareup.okhttp.OkHttpClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.cyberix.ems.web.common.module.pcrf.PcrfConfig;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.CircuitBreakerStateStore;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.softwlc.pcrf.client.tools.ApiClient;

/**
 * PCRF main API entry class
 */
public class PcrfApi {

    /**
     * Volatile so that the unsynchronized first check in getInstance sees a fully published
     * object.
     */
    private static volatile PcrfApi instance = null;
    /**
     * Static and shared by all callers; keys are the URLs passed to getInstanceByUrl, and nothing
     * here ever removes an entry.
     */
    private static volatile Map<String, PcrfNode> urlInstances = new ConcurrentHashMap<>();
    /**
     * Stays null until init or initInstanceWithUrl sees an enabled config; getApiClient, both
     * timeout setters and the module's process info depend on it, and each of those init calls
     * replaces it.
     */
    private ApiClient apiClient;
    private String pcrfUrl;
    private PcrfNode pcrfNode;
    /**
     * Since PcrfApi is used as a singleton, this gives one breaker state for all PCRF calls in the
     * process.
     */
    private CircuitBreakerStateStore stateStore = new CircuitBreakerStateStore();

    /**
     * PCRF main API entry class constructor
     */
    private PcrfApi() {
    }

    /**
     * Static getter for API, common instance
     *
     * @return PCRF main API entry class instance
     */
    public static PcrfApi getInstance() {
        if (instance == null) {
            synchronized (PcrfApi.class) {
                if (instance == null) {
                    PcrfApi api = new PcrfApi();
                    // init runs before the object is published; assigning instance only afterwards
                    // means a thread passing the outer null check never gets an object whose
                    // pcrfNode is still unset.
                    api.init();

                    instance = api;
                }
            }
        }

        return instance;
    }

    /**
     * Getter for PCRF node, there is one instance for each url
     *
     * @param url -- url to return the node for
     */
    public PcrfNode getInstanceByUrl(String url) {

        LogWriter.l.debug("urlInstance url: " + url);
        // Fast path without the lock; the repeated check inside synchronized stops two threads
        // from building a node for the same URL.
        if (urlInstances.get(url) == null) {

            LogWriter.l.debug("urlInstance is null, so trying to create new instance");
            synchronized (PcrfApi.class) {
                if (urlInstances.get(url) == null) {
                    PcrfNode pcrfNode = initInstanceWithUrl(url);
                    // A null node only comes back when the pcrf module is missing; nothing is
                    // cached then, so a later call tries again.
                    if(pcrfNode != null) {
                        urlInstances.put(url, pcrfNode);
                    } else {
                        return null;
                    }
                }
            }
        }

        LogWriter.l.debug("Returning new instance + " + urlInstances.get(url));
        return urlInstances.get(url);
    }


    /**
     * Init pcrf node instance and client api instances
     *
     * @return instance of PcrfNode
     */
    private PcrfNode initInstanceWithUrl(String url) {

        PcrfNode pcrfNode = null;
        ServerModule serverModule = Server.getInstance().getModule("pcrf");
        if (serverModule == null) {
            LogWriter.pcrf.error(Convert.moduleAccessError("pcrf"));
            return null;
        }

        PcrfConfig pcrfConfig = (PcrfConfig) serverModule.getConfig();
        LogWriter.pcrf.debug("PCRF module config: %s", pcrfConfig);

        // setUrl writes into the module's shared config object, so later readers of that config,
        // init included, see this URL.
        pcrfConfig.setUrl(url);

        if (pcrfConfig.isEnabled()) {
            // Also overwrites the singleton's apiClient and pcrfUrl, so getApiClient afterwards
            // returns the client of the most recently initialized URL.
            apiClient = new ApiClient();
            pcrfUrl = pcrfConfig.getUrl();

            apiClient.setBasePath(pcrfUrl);
            OkHttpClient httpClient = apiClient.getHttpClient();

            // Config values are seconds; a connect timeout of 5 becomes 5000 ms inside OkHttp.
            httpClient.setConnectTimeout(pcrfConfig.getConnectTimeout(), TimeUnit.SECONDS);
            httpClient.setReadTimeout(pcrfConfig.getReadWriteTimeout(), TimeUnit.SECONDS);
            httpClient.setWriteTimeout(pcrfConfig.getReadWriteTimeout(), TimeUnit.SECONDS);
            pcrfNode = new PcrfNode(apiClient);
        } else {
             pcrfNode = new PcrfNode();
        }

        return pcrfNode;
    }

    /**
     * Init pcrf node instance and client api instances
     */
    public void init() {

        ServerModule serverModule = Server.getInstance().getModule("pcrf");
        if (serverModule == null) {
            LogWriter.pcrf.error(Convert.moduleAccessError("pcrf"));
            // Clearing the node makes PcrfNotifierImpl answer "not configured" instead of calling
            // PCRF; apiClient is left as it was.
            pcrfNode = null;
            return;
        }

        PcrfConfig pcrfConfig = (PcrfConfig) serverModule.getConfig();
        LogWriter.pcrf.debug("PCRF module config: %s", pcrfConfig);

        // Same build steps as initInstanceWithUrl, but uses the URL already in the config and
        // replaces the node that every getPcrfNode caller reads next.
        if (pcrfConfig.isEnabled()) {
            apiClient = new ApiClient();
            pcrfUrl = pcrfConfig.getUrl();

            apiClient.setBasePath(pcrfUrl);
            OkHttpClient httpClient = apiClient.getHttpClient();

            httpClient.setConnectTimeout(pcrfConfig.getConnectTimeout(), TimeUnit.SECONDS);
            httpClient.setReadTimeout(pcrfConfig.getReadWriteTimeout(), TimeUnit.SECONDS);
            httpClient.setWriteTimeout(pcrfConfig.getReadWriteTimeout(), TimeUnit.SECONDS);
            pcrfNode = new PcrfNode(apiClient);
        } else {
            pcrfNode = new PcrfNode();
        }
    }

    /**
     * Get API client, main entry of Client library
     *
     * @return instance of ApiClient
     */
    ApiClient getApiClient() {
        // Package-private; PcrfServerModule uses it for process info, and it is null until an
        // enabled init.
        return apiClient;
    }

    /**
     * Get PcrfNode
     *
     * @return instance of PcrfNode
     */
    public PcrfNode getPcrfNode() {
        return pcrfNode;
    }

    public void setPcrfNode(PcrfNode pcrfNode) {
        this.pcrfNode = pcrfNode;
    }

    /**
     * Get StateStore, instance of CircuitBreakerStateStore for CircuitBreaker
     *
     * @return instance of CircuitBreakerStateStore
     */
    public CircuitBreakerStateStore getStateStore() {
        return stateStore;
    }

    /**
     * Set PCRF client connection timeout.
     *
     * @param connectionTimeout - connection timeout in seconds to be set
     */
    void setConnectionTimeout(int connectionTimeout) {
        // Changes the existing OkHttpClient in place, so the APIs in the current PcrfNode, which
        // share it, pick up the value without a rebuild; does nothing while no client exists.
        if (apiClient != null && apiClient.getHttpClient() != null) {
            LogWriter.pcrf.info("Set connection timeout to %d s", connectionTimeout);

            apiClient.getHttpClient().setConnectTimeout(connectionTimeout, TimeUnit.SECONDS);
        }
    }

    /**
     * Set PCRF client read/write timeout.
     *
     * @param timeout - read/write timeout in seconds to be set
     */
    void setReadWriteTimeout(int timeout) {
        if (apiClient != null && apiClient.getHttpClient() != null) {
            LogWriter.pcrf.info("Set read/write timeout to %d s", timeout);

            // One value sets both the read and the write timeout.
            apiClient.getHttpClient().setReadTimeout(timeout, TimeUnit.SECONDS);
            apiClient.getHttpClient().setWriteTimeout(timeout, TimeUnit.SECONDS);
        }
    }
}
