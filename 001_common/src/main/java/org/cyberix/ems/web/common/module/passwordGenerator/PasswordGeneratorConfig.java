/*
 * Holds the password generator service host, port and timeout with built-in defaults. Unlike
 * NbiConfig and PcrfConfig, it does not override updateParams, so none of these fields is read
 * from a parameter map here.
 */
package org.cyberix.ems.web.common.module.passwordGenerator;

import org.cyberix.ems.web.common.config.CyberixConfigManager;

/**
 * Settings of the passwordGenerator module: service host, port and timeout in seconds.
 */
public class PasswordGeneratorConfig extends CyberixConfigManager {
    private static final long serialVersionUID = 1L;
    private String host = "127.0.0.1";
    /**
     * Only the setters change these defaults.
     */
    private int port = 8080;
    private int timeout = 10;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
