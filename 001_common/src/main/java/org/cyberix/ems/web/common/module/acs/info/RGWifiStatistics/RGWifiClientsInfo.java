/*
 * Serializable record of one Wi-Fi client as four strings: a service id, the SSID, the client MAC
 * and the client IP. Values start as null and are stored as given, with no format checks.
 */
package org.cyberix.ems.web.common.module.acs.info.RGWifiStatistics;

import java.io.Serializable;

/**
 * A Wi-Fi client of a residential gateway (CPE).
 */
public class RGWifiClientsInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String serviceId;
    private String wifiSsid;
    private String userMac;
    /**
     * A plain string, so IPv4 and IPv6 forms alike pass through unchanged.
     */
    private String userIp;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getWifiSsid() {
        return wifiSsid;
    }

    public void setWifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
    }

    public String getUserMac() {
        return userMac;
    }

    public void setUserMac(String userMac) {
        this.userMac = userMac;
    }

    public String getUserIp() {
        return userIp;
    }

    public void setUserIp(String userIp) {
        this.userIp = userIp;
    }
}
