/*
 * Holds the reported state of one WDS link as plain mutable properties: its index, the remote MAC
 * and SSID, a numeric status, RSSI, and transmit and receive rates. Nothing is computed or
 * checked. The ints start at 0 and the strings at null until the setters run, so a rate of 0
 * cannot be told apart from a value never filled in.
 */
package org.cyberix.ems.web.common.module.wireless.common.clientQos.wds;

import java.io.Serializable;

/**
 * One WDS link of an access point.
 */
public class WdsInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int index;
    private String remoteMac;
    private String ssid;
    private int status;
    private int rssi;
    private int txRate;
    private int rxRate;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getRemoteMac() {
        return remoteMac;
    }

    public void setRemoteMac(String remoteMac) {
        this.remoteMac = remoteMac;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getTxRate() {
        return txRate;
    }

    public void setTxRate(int txRate) {
        this.txRate = txRate;
    }

    public int getRxRate() {
        return rxRate;
    }

    public void setRxRate(int rxRate) {
        this.rxRate = rxRate;
    }
}
