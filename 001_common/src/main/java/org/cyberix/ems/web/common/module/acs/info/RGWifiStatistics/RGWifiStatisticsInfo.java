/*
 * Serializable carrier for one SSID's traffic and error counters: callers fill it through the
 * setters and read it back through the matching getters. Nothing is parsed or checked, so each
 * value stays exactly the text it was set to, and is null until set.
 */
package org.cyberix.ems.web.common.module.acs.info.RGWifiStatistics;

import java.io.Serializable;

/**
 * Traffic counters of one Wi-Fi service (SSID) of a residential gateway, as the CPE reports them.
 */
public class RGWifiStatisticsInfo implements Serializable {
    /**
     * Kept fixed at 1 so that an instance serialized before a field is added still deserializes,
     * with the new field then reading as null.
     */
    private static final long serialVersionUID = 1L;
    /**
     * serviceId and wifiSsid name the service; the eight fields after them are the counters.
     */
    private String serviceId;
    private String wifiSsid;
    /**
     * Counters are strings, so sums or rates need parsing by the caller, and a value beyond the
     * range of long is held without overflow.
     */
    private String bytesSent;
    private String bytesRecv;
    private String pcktsSent;
    private String pcktsRecv;
    private String errSent;
    private String errRecv;
    private String discardsSent;
    private String discardsRecv;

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

    public String getBytesSent() {
        return bytesSent;
    }

    public void setBytesSent(String bytesSent) {
        this.bytesSent = bytesSent;
    }

    public String getBytesRecv() {
        return bytesRecv;
    }

    public void setBytesRecv(String bytesRecv) {
        this.bytesRecv = bytesRecv;
    }

    public String getPcktsSent() {
        return pcktsSent;
    }

    public void setPcktsSent(String pcktsSent) {
        this.pcktsSent = pcktsSent;
    }

    public String getPcktsRecv() {
        return pcktsRecv;
    }

    public void setPcktsRecv(String pcktsRecv) {
        this.pcktsRecv = pcktsRecv;
    }

    public String getErrSent() {
        return errSent;
    }

    public void setErrSent(String errSent) {
        this.errSent = errSent;
    }

    public String getErrRecv() {
        return errRecv;
    }

    public void setErrRecv(String errRecv) {
        this.errRecv = errRecv;
    }

    public String getDiscardsSent() {
        return discardsSent;
    }

    public void setDiscardsSent(String discardsSent) {
        this.discardsSent = discardsSent;
    }

    public String getDiscardsRecv() {
        return discardsRecv;
    }

    public void setDiscardsRecv(String discardsRecv) {
        this.discardsRecv = discardsRecv;
    }
}
