/*
 * Holds the radius module's settings: the EMS host address, the secret for local access and the
 * RADIUS database directory. Each has a built-in default until its setter is called. It also
 * exposes a constant default for the restart flag.
 */
package org.cyberix.ems.web.common.module.radius;

import org.cyberix.ems.web.common.config.CyberixConfigManager;

/**
 * Settings of the radius module.
 */
public class RadiusConfig extends CyberixConfigManager {
    private static final long serialVersionUID = 1L;

    /** Default of the RADIUS restart flag. */
    public static final boolean DEFAULT_RESTART_ENABLED = true;
    /**
     * Each of the three fields starts with a built-in default, which its setter replaces.
     */
    private String emsHostIp = "127.0.0.1";
    private String localhostSecret = "testing123";
    /**
     * Directory of the RADIUS server configuration, as a path string.
     */
    private String radDBDir = "/etc/freeradius/3.0";

    public String getEmsHostIp() {
        return emsHostIp;
    }

    public void setEmsHostIp(String emsHostIp) {
        this.emsHostIp = emsHostIp;
    }

    public String getLocalhostSecret() {
        return localhostSecret;
    }

    public void setLocalhostSecret(String localhostSecret) {
        this.localhostSecret = localhostSecret;
    }

    public String getRadDBDir() {
        return radDBDir;
    }

    public void setRadDBDir(String radDBDir) {
        this.radDBDir = radDBDir;
    }
}
