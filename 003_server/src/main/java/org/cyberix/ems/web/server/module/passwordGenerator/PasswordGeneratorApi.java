package org.cyberix.ems.web.server.module.passwordGenerator;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.passwordGenerator.PasswordGeneratorConfig;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.ServerModule;

/**
 * A class that provides password generator service.
 */
public final class PasswordGeneratorApi {
    /** Singleton instance. */
    private static volatile PasswordGeneratorApi instance;
    /** Config class for PasswordGenerator module. */
    private PasswordGeneratorConfig apiConfig;
    /** HTTP client for communicate with API. */
    private final OkHttpClient httpClient = new OkHttpClient();

    /**
     * Private constructor for singleton object.
     */
    private PasswordGeneratorApi() {
    }

    /**
     * Returns singleton instance.
     * @return Singleton instance API for communicate with PasswordGenerator module.
     */
    public static PasswordGeneratorApi getInstance() {

        // This is double-checked locking: the volatile field lets later calls skip the lock once
        // the instance is published.
        if (instance == null) {
            synchronized (PasswordGeneratorApi.class) {
                if (instance == null) {
                    // The instance is built and initialised in a local variable and assigned only
                    // afterwards. That way no thread sees it before init has set the timeouts.
                    PasswordGeneratorApi api = new PasswordGeneratorApi();
                    api.init();
                    instance = api;
                }
            }
        }

        return instance;
    }


    /**
     * Inits singleton and config.
     */
    public void init() {
        ServerModule serverModule = Server.getInstance().getModule("passwordGenerator");
        // If the module is absent, init logs and returns early, leaving apiConfig unset and the
        // timeouts at their defaults.
        if (serverModule == null) {
            LogWriter.apb.error("Failed to initialise PASSWORD_GENERATOR API module! ",
                    Convert.moduleAccessError("passwordGenerator"));
            return;
        }
        apiConfig = (PasswordGeneratorConfig) serverModule.getConfig();
        LogWriter.l.debug("PasswordGenerator module config: %s", apiConfig);
        // The connect timeout is fixed at 1 second, while read and write use the configured
        // timeout, also in seconds.
        httpClient.setConnectTimeout(1, TimeUnit.SECONDS);
        httpClient.setReadTimeout(apiConfig.getTimeout(), TimeUnit.SECONDS);
        httpClient.setWriteTimeout(apiConfig.getTimeout(), TimeUnit.SECONDS);
    }

    /**
     * Generate password by MAC and ONT type.
     * @param mac MAC address of device.
     * @param hwType Hardware type (ONT type).
     * @return Password from API module.
     * @throws java.io.IOException Error during make API request.
     * @throws org.cyberix.ems.web.common.exception.CyberixException Error during making API request (You must sync your device).
     */
    public String getPassword(final String mac, final String hwType) throws IOException, CyberixException {
        // A null or empty MAC is rejected before any HTTP request is made.
        if (mac == null || mac.length() == 0) {
            throw new CyberixException("No MAC address found. Sync your device at first!");
        }
        if (apiConfig == null) {
            throw new CyberixException("Password generator module is not available!");
        }
        // Both query values are URL-encoded; for example, mac "00:11" becomes mac=00%3A11. A null
        // hwType goes through String.valueOf and is sent as the text "null".
        String url = "http://" + apiConfig.getHost() + ":" + apiConfig.getPort()
                + "/ott/passgen/getpass?mac=" + URLEncoder.encode(mac, "UTF-8")
                + "&hwtype=" + URLEncoder.encode(String.valueOf(hwType), "UTF-8");

        Request request = new Request.Builder().url(url).header("Accept", "application/json").build();
        Response response = httpClient.newCall(request).execute();

        // Any non-2xx status becomes a generic CyberixException, and the response body is not read.
        if (!response.isSuccessful()) {
            throw new CyberixException("Password generator internal error!");
        }

        // The body is returned as raw text, with no JSON parsing, even though the request asks for
        // JSON.
        return response.body().string();
    }

}
