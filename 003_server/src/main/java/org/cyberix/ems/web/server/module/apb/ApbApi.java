/*
 * Hands out lazily created holders of an APB REST client (ApiClient plus SSIDApi) configured from
 * the server's "apb" module. getInstance() keeps one shared holder using the module's configured
 * URL, while getInstance(url) keeps one holder per URL in a synchronized map. Both create under
 * the class lock with a second null test and call init before the holder becomes visible. init
 * reads the module config and leaves ssidApi null when the module is missing or disabled, which
 * callers see through getSsidApi.
 */
package org.cyberix.ems.web.server.module.apb;

import com.squareup.okhttp.OkHttpClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.cyberix.ems.web.common.module.apb.ApbConfig;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.softwlc.apb.client.api.SSIDApi;
import org.cyberix.softwlc.apb.client.tools.ApiClient;

public class ApbApi {
    private volatile static ApbApi instance;
    /**
     * Keyed by the URL passed to getInstance(String); a null or empty key yields a holder using
     * the config URL, kept apart from the single instance field.
     */
    private volatile static Map<String, ApbApi> urlInstances = Collections.synchronizedMap(new HashMap<>());

    private SSIDApi ssidApi;
    private ApiClient apiClient;

    private ApbApi() {}

    /**
     * Получение объекта apbApi с SSIDApi для запросов к серверу APB
     * @param url  - урл сервера APB
     * @return инстанс объекта apbApi с SSIDApi для запросов к серверу APB
     */
    public static ApbApi getInstance(String url) {

        LogWriter.l.debug("urlInstance url: " + url);
        if (urlInstances.get(url) == null) {
            LogWriter.l.debug("urlInstance is null, so trying to create new instance");
            synchronized (ApbApi.class) {
                // Re-checked inside the lock so two threads that both saw null create only one
                // holder per URL; init finishes before put makes the holder visible.
                if (urlInstances.get(url) == null) {
                    ApbApi apbApi = new ApbApi();
                    apbApi.init(url);
                    urlInstances.put(url, apbApi);
                }
            }
        }

        LogWriter.l.debug("Returning instance: " + urlInstances.get(url));
        return urlInstances.get(url);
    }

    /**
     * Получение объекта apbApi с SSIDApi для запросов к серверу APB
     * @return инстанс объекта apbApi с SSIDApi для запросов к серверу APB
     */
    public static ApbApi getInstance() {
        if (instance == null) {
            synchronized (ApbApi.class) {
                if (instance == null) {
                    ApbApi apbApi = new ApbApi();
                    apbApi.init(null);
                    instance = apbApi;
                }
            }
        }
        return instance;
    }

    /**
     * Инициализация АПИ клиента для серверных модулей
     * @param apbUrl - юрл если есть
     */
    public void init(String apbUrl) {
        ServerModule moduleApb = Server.getInstance().getModule("apb");

        // Without an "apb" module, init logs and returns with both clients left unset, so a new
        // holder returns null from getSsidApi and getApiClient.
        if (moduleApb == null) {
            LogWriter.apb.error("Failed to initialise APB API module! ",
                    Convert.moduleAccessError("apb")
            );
            return;
        }
        ApbConfig config = (ApbConfig) moduleApb.getConfig();
        LogWriter.apb.debug("APB module config: %s", config);

        if (config.isEnabled()) {
            apiClient = new ApiClient();
            String url = config.getUrl();
            // A non-empty apbUrl overrides the configured URL; null or an empty string falls back
            // to config.getUrl().
            if (apbUrl != null && !apbUrl.isEmpty()) {
                url = apbUrl;
            }
            apiClient.setBasePath(url);
            OkHttpClient client = apiClient.getHttpClient();
            client.setConnectTimeout(config.getConnectTimeout(), TimeUnit.SECONDS);
            // Read and write timeouts share the single readWriteTimeout setting; all three
            // timeouts are in seconds.
            client.setReadTimeout(config.getReadWriteTimeout(), TimeUnit.SECONDS);
            client.setWriteTimeout(config.getReadWriteTimeout(), TimeUnit.SECONDS);

            ssidApi = new SSIDApi(apiClient);
        } else {
            // Disabled module: ssidApi is null and apiClient is not set here, so callers must
            // check getSsidApi() for null.
            ssidApi = null;
        }
    }

    public ApiClient getApiClient() {return apiClient;}

    public SSIDApi getSsidApi() {
        return ssidApi;
    }

}
