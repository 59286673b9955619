package org.cyberix.ems.web.common.module.pcrf;

import org.cyberix.ems.web.common.config.CyberixConfigManager;

/**
 * Settings of the pcrf module: PCRF service address and timeouts in seconds.
 */
public class PcrfConfig extends CyberixConfigManager {
    private static final long serialVersionUID = 1L;
    private boolean enabled;
    private String url = "http://127.0.0.1:7070/";
    private int connectTimeout = 10;
    private int readWriteTimeout = 30;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadWriteTimeout() {
        return readWriteTimeout;
    }

    public void setReadWriteTimeout(int readWriteTimeout) {
        this.readWriteTimeout = readWriteTimeout;
    }
}
