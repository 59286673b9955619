/*
 * Carries one merge request: the initial configuration, the changes, the device type and the MAC.
 * The two configuration trees are held as Serializable and handed back through cast in whatever
 * type the caller names.
 */
package org.cyberix.ems.web.common.module.netconf.functions;

import java.io.Serializable;

/**
 * Applies configuration changes to a stored initial configuration of a device (by MAC) and stores the result.
 */
public class DbTemplateNetconfFunction extends GenericNetconfFunction {
    private static final long serialVersionUID = 1L;

    private Serializable initialConfig;
    private Serializable configChanges;
    private String deviceType;
    private String mac;

    /**
     * The type is chosen at the call site and is not checked, so a wrong choice fails only where
     * the result is used, with a ClassCastException.
     */
    public <T> T getInitialConfig() {
        return cast(initialConfig);
    }

    public void setInitialConfig(Serializable initialConfig) {
        this.initialConfig = initialConfig;
    }

    /**
     * Works the same way as getInitialConfig; null is returned while the value is unset.
     */
    public <T> T getConfigChanges() {
        return cast(configChanges);
    }

    public void setConfigChanges(Serializable configChanges) {
        this.configChanges = configChanges;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
