/*
 * Holds the SORM2 replicator client settings: whether it is on, its URL, and two timeouts in
 * seconds, each with a default. updateParams reads them from a string map keyed by the PAR_ names.
 * validate checks a single timeout value, and validateAll checks the combined state, so it belongs
 * after updating.
 */
package org.cyberix.ems.web.common.module.sorm2;

import java.util.Map;

import org.cyberix.ems.web.common.config.CyberixConfigManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.tools.Convert;

/**
 * Settings of the SORM2 replicator client: whether it is used, its URL and timeouts in seconds.
 */
public class Sorm2Config extends CyberixConfigManager {
    private static final long serialVersionUID = 1L;

    /**
     * Keys of the parameter map; updateParams and validate match them exactly.
     */
    public static final String PAR_ENABLED = "sorm2.enabled";
    public static final String PAR_URL = "sorm2.url";
    public static final String PAR_CONNECT_TIMEOUT = "sorm2.connect.timeout.s";
    public static final String PAR_READ_WRITE_TIMEOUT = "sorm2.read.write.timeout.s";

    /**
     * Off by default, so the URL is only required once the client is enabled.
     */
    private boolean enabled;
    private String url = "http://127.0.0.1:8080";
    /**
     * Both timeouts default to 11 seconds until a valid value replaces them.
     */
    private int connectTimeout = 11;
    private int readWriteTimeout = 11;

    public boolean isEnabled() {
        return enabled;
    }

    public String getUrl() {
        return url;
    }

    /** Connect timeout, seconds. */
    public int getConnectTimeout() {
        return connectTimeout;
    }

    /** Read and write timeout, seconds. */
    public int getReadWriteTimeout() {
        return readWriteTimeout;
    }

    public void updateParams(Map<String, String> params) {
        // A null map changes nothing.
        if (params == null) {
            return;
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            String value = e.getValue();
            if (value == null) {
                // A null value is skipped, so the field keeps its current setting.
                continue;
            }
            switch (e.getKey()) {
                // Boolean.parseBoolean gives true only for "true" in any case, so " TRUE " is true
                // after trim and "yes" is false.
                case PAR_ENABLED -> enabled = Boolean.parseBoolean(value.trim());
                case PAR_URL -> url = value.trim();
                // The current value is passed as the fallback to Convert.getInt.
                case PAR_CONNECT_TIMEOUT -> connectTimeout = Convert.getInt(value, connectTimeout);
                case PAR_READ_WRITE_TIMEOUT -> readWriteTimeout = Convert.getInt(value, readWriteTimeout);
                // Keys that are not known are ignored, so other modules' parameters can share the
                // map.
                default -> {
                }
            }
        }
    }

    public void validate(String name, String value) throws CyberixException {
        // Only the two timeout keys are checked. -1 is passed as the fallback, so a value getInt
        // falls back on fails too, as does any value below 1, such as "0".
        if ((PAR_CONNECT_TIMEOUT.equals(name) || PAR_READ_WRITE_TIMEOUT.equals(name)) && Convert.getInt(value, -1) < 1) {
            throw new MessageException("Wrong timeout '" + value + "' of parameter " + name);
        }
    }

    public void validateAll() throws CyberixException {
        // An enabled client with a null or empty URL is rejected. A disabled client passes
        // whatever the URL holds.
        if (enabled && (url == null || url.isEmpty())) {
            throw new MessageException("Parameter " + PAR_URL + " must be set");
        }
    }

    @Override
    public String toString() {
        return "Sorm2Config{enabled=" + enabled + ", url=" + url + ", connectTimeout=" + connectTimeout
                + ", readWriteTimeout=" + readWriteTimeout + "}";
    }
}
