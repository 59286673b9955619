/*
 * Keeps one shared SORM2 client, built from the "sorm2" module's Sorm2Config. getInstance creates
 * it and runs init once; Sorm2ServerModule calls init again when the enabled flag or URL changes,
 * and calls the timeout setters when only timeouts change. Callers get the ServiceApi from
 * getServiceApi, which is null while the module is disabled.
 */
package org.cyberix.ems.web.server.module.sorm2;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import org.cyberix.ems.web.common.module.sorm2.Sorm2Config;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.softwlc.sorm2.client.api.ServiceApi;
import org.cyberix.softwlc.sorm2.client.tools.ApiClient;

public class Sorm2Api {

    private static volatile Sorm2Api instance;

    private ApiClient apiClient;
    private ServiceApi serviceApi;

    private Sorm2Api() {
    }

    /**
     * init runs before the volatile field is assigned, so other threads only ever see an instance
     * that init has already set up.
     */
    public static Sorm2Api getInstance() {
        if (instance == null) {
            synchronized (Sorm2Api.class) {
                if (instance == null) {
                    Sorm2Api api = new Sorm2Api();
                    api.init();
                    instance = api;
                }
            }
        }
        return instance;
    }

    /**
     * Rebuilds the client from the current config and replaces both fields, so any ServiceApi
     * taken earlier stays tied to the old client. If the module is missing, the fields are left
     * unchanged: still null on the first call.
     */
    public void init() {
        ServerModule serverModule = Server.getInstance().getModule("sorm2");

        if (serverModule == null) {
            LogWriter.sorm2.error(Convert.moduleAccessError("sorm2"));
            return;
        }

        Sorm2Config sorm2Config = (Sorm2Config) serverModule.getConfig();

        LogWriter.sorm2.debug("SORM2 module config: %s", sorm2Config);

        if (sorm2Config.isEnabled()) {
            // The config timeouts are in seconds, the same unit the two setters below use.
            apiClient = new ApiClient();
            apiClient.setBasePath(sorm2Config.getUrl());
            OkHttpClient httpClient = apiClient.getHttpClient();
            httpClient.setConnectTimeout(sorm2Config.getConnectTimeout(), TimeUnit.SECONDS);
            httpClient.setReadTimeout(sorm2Config.getReadWriteTimeout(), TimeUnit.SECONDS);
            httpClient.setWriteTimeout(sorm2Config.getReadWriteTimeout(), TimeUnit.SECONDS);

            serviceApi = new ServiceApi(apiClient);
        } else {
            // Clearing both fields is how disabled is signalled: getProcessInfo and getServiceApi
            // callers check for null.
            apiClient = null;
            serviceApi = null;
        }
    }

    ApiClient getApiClient() {
        return apiClient;
    }

    /**
     * Changes the live HTTP client in place, so the existing ServiceApi picks it up without a
     * rebuild. Does nothing while disabled.
     */
    void setConnectionTimeout(int connectionTimeout) {
        if (apiClient != null && apiClient.getHttpClient() != null) {
            LogWriter.sorm2.info("Set connection timeout to %d s", connectionTimeout);
            apiClient.getHttpClient().setConnectTimeout(connectionTimeout, TimeUnit.SECONDS);
        }
    }

    /**
     * Read and write share one timeout value, as in init.
     */
    void setReadWriteTimeout(int timeout) {
        if (apiClient != null && apiClient.getHttpClient() != null) {
            LogWriter.sorm2.info("Set read/write timeout to %d s", timeout);
            apiClient.getHttpClient().setReadTimeout(timeout, TimeUnit.SECONDS);
            apiClient.getHttpClient().setWriteTimeout(timeout, TimeUnit.SECONDS);
        }
    }

    public ServiceApi getServiceApi() {
        return serviceApi;
    }

}
