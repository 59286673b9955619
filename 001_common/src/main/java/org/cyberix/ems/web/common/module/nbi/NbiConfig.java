/*
 * Holds the NBI client settings with built-in defaults, and updateParams overwrites them from a
 * module parameter map. Each setting has its own key. Unknown keys and null values are ignored, so
 * a setting keeps its default or earlier value unless its key is present.
 */
package org.cyberix.ems.web.common.module.nbi;

import java.util.Map;

import org.cyberix.ems.web.common.config.CyberixConfigManager;
import org.cyberix.ems.web.common.tools.Convert;

/**
 * Settings of the softwlc.nbi module: NBI service address, credentials and timeouts in seconds.
 */
public class NbiConfig extends CyberixConfigManager {
    private static final long serialVersionUID = 1L;
    /**
     * Stays false until nbi.enabled is read as "true" in any letter case.
     */
    private boolean enabled;
    private String url = "http://127.0.0.1:8080/nbi";
    private String username = "admin";
    private String password = "";
    /**
     * Both timeouts are in seconds. updateParams passes the current value to Convert.getInt along
     * with the parameter text.
     */
    private int connectionTimeout = 10;
    private int requestTimeout = 60;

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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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

    /** Takes the nbi.* parameters of the module (PARAMS table, module "softwlc.nbi"). */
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
                // Example: " TRUE " is trimmed to "TRUE" and parses to true, while "yes" or "1"
                // parses to false.
                case "nbi.enabled" -> enabled = Boolean.parseBoolean(value.trim());
                case "nbi.url" -> url = value.trim();
                case "nbi.username" -> username = value.trim();
                // Only the password is taken untrimmed, so leading or trailing spaces stay part of
                // it.
                case "nbi.password" -> password = value;
                case "nbi.connection.timeout.sec" -> connectionTimeout = Convert.getInt(value, connectionTimeout);
                case "nbi.request.timeout.sec" -> requestTimeout = Convert.getInt(value, requestTimeout);
                // Other keys, including those of other modules, fall through here with no effect.
                default -> {
                }
            }
        }
    }
}
