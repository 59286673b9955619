/*
 * Holds the airtune module settings with built-in defaults that stay in use until a setter
 * replaces them.
 */
package org.cyberix.ems.web.common.module.airtune;

import org.cyberix.ems.web.common.config.CyberixConfigManager;

/**
 * Settings of the airtune module: address of the AirTune service, its timeouts in seconds and the
 * host that access points reach AirTune on.
 */
public class AirtuneConfig extends CyberixConfigManager {
    private static final long serialVersionUID = 1L;
    /**
     * The default points to the local host on port 8090.
     */
    private String baseURL = "http://127.0.0.1:8090/";
    /**
     * Kept apart from baseURL: access points use this address, so changing one leaves the other as
     * it was.
     */
    private String host = "127.0.0.1";
    /**
     * Seconds allowed to open a connection to the service.
     */
    private int connectionTimeout = 10;
    /**
     * Seconds allowed for a whole request; the default of 30 is three times the connection
     * timeout.
     */
    private int requestTimeout = 30;

    public String getBaseURL() {
        return baseURL;
    }

    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public int getRequestTimeout() {
        return requestTimeout;
    }

    public void setRequestTimeout(int requestTimeout) {
        this.requestTimeout = requestTimeout;
    }
}
