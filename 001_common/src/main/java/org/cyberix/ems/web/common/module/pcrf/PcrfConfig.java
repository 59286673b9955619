/*
 * Holds the PCRF client settings with built-in defaults, and updateParams overwrites them from a
 * module parameter map. Unknown keys and null values are ignored, so each setting keeps its
 * default or earlier value unless its own key is present.
 */
package org.cyberix.ems.web.common.module.pcrf;

import java.util.Map;

import org.cyberix.ems.web.common.config.CyberixConfigManager;
import org.cyberix.ems.web.common.tools.Convert;

/**
 * Settings of the pcrf module: PCRF service address and timeouts in seconds.
 */
public class PcrfConfig extends CyberixConfigManager {
    private static final long serialVersionUID = 1L;
    /**
     * Stays false until pcrf.enabled is read as "true" in any letter case.
     */
    private boolean enabled;
    private String url = "http://127.0.0.1:7070/";
    /**
     * updateParams passes the current value to Convert.getInt along with the parameter text.
     */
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

    /** Reads the module parameters pcrf.enabled, pcrf.url and the timeouts in seconds. */
    @Override
    public void updateParams(Map<String, String> params) {
        // A null map leaves every setting as it is.
        if (params == null) {
            return;
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            String value = e.getValue();
            // A key with a null value is skipped; it does not clear the setting.
            if (value == null) {
                continue;
            }
            switch (e.getKey()) {
                // Example: " true " is trimmed and parses to true, while "on" parses to false.
                case "pcrf.enabled" -> enabled = Boolean.parseBoolean(value.trim());
                // The URL is trimmed, so surrounding spaces in the stored parameter are dropped.
                case "pcrf.url" -> url = value.trim();
                case "pcrf.connect.timeout.s" -> connectTimeout = Convert.getInt(value, connectTimeout);
                case "pcrf.read.write.timeout.s" -> readWriteTimeout = Convert.getInt(value, readWriteTimeout);
                // Keys of other modules fall through here with no effect.
                default -> {
                }
            }
        }
    }
}
