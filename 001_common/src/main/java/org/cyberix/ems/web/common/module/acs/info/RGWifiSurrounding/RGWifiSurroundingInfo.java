/*
 * Serializable record of one neighbouring Wi-Fi network as the gateway lists it, with plain
 * get/set pairs and no checks, so every field is null until set.
 */
package org.cyberix.ems.web.common.module.acs.info.RGWifiSurrounding;

import java.io.Serializable;

/**
 * A Wi-Fi network seen by a residential gateway.
 */
public class RGWifiSurroundingInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String ssid;
    private String channel;
    /**
     * Signal level is kept as raw text with no unit or range enforced here, so callers parse it
     * themselves.
     */
    private String signallevl;
    private String securityMode;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSignallevl() {
        return signallevl;
    }

    public void setSignallevl(String signallevl) {
        this.signallevl = signallevl;
    }

    public String getSecurityMode() {
        return securityMode;
    }

    public void setSecurityMode(String securityMode) {
        this.securityMode = securityMode;
    }
}
