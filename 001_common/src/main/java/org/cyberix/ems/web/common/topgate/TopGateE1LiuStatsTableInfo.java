/*
 * Serializable bean for one row of E1 line-interface alarm counters: local and remote sets of the
 * same five alarms plus a period, all held as Strings, and an int row id. Values are set one by
 * one through setters or blanked together by setAllEmpty, so that every counter reads as empty
 * text rather than null.
 */
package org.cyberix.ems.web.common.topgate;

import java.io.Serializable;

/**
 * E1 line interface (LIU) alarm statistics of a TopGate gateway (one row).
 */
public class TopGateE1LiuStatsTableInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Counters are Strings, not numbers, so the empty string can mark a value as absent and no
     * parsing happens here.
     */
    private String localAIS;
    private String localEOS;
    private String localLOS;
    private String localNOS;
    private String localRAI;
    private String period;
    private String remoteAIS;
    private String remoteEOS;
    private String remoteLOS;
    private String remoteNOS;
    private String remoteRAI;
    /**
     * The row id is an int that starts at 0, and setAllEmpty leaves it untouched.
     */
    private int id;

    public String getLocalAIS() {
        return localAIS;
    }

    public void setLocalAIS(String localAIS) {
        this.localAIS = localAIS;
    }

    public String getLocalEOS() {
        return localEOS;
    }

    public void setLocalEOS(String localEOS) {
        this.localEOS = localEOS;
    }

    public String getLocalLOS() {
        return localLOS;
    }

    public void setLocalLOS(String localLOS) {
        this.localLOS = localLOS;
    }

    public String getLocalNOS() {
        return localNOS;
    }

    public void setLocalNOS(String localNOS) {
        this.localNOS = localNOS;
    }

    public String getLocalRAI() {
        return localRAI;
    }

    public void setLocalRAI(String localRAI) {
        this.localRAI = localRAI;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getRemoteAIS() {
        return remoteAIS;
    }

    public void setRemoteAIS(String remoteAIS) {
        this.remoteAIS = remoteAIS;
    }

    public String getRemoteEOS() {
        return remoteEOS;
    }

    public void setRemoteEOS(String remoteEOS) {
        this.remoteEOS = remoteEOS;
    }

    public String getRemoteLOS() {
        return remoteLOS;
    }

    public void setRemoteLOS(String remoteLOS) {
        this.remoteLOS = remoteLOS;
    }

    public String getRemoteNOS() {
        return remoteNOS;
    }

    public void setRemoteNOS(String remoteNOS) {
        this.remoteNOS = remoteNOS;
    }

    public String getRemoteRAI() {
        return remoteRAI;
    }

    public void setRemoteRAI(String remoteRAI) {
        this.remoteRAI = remoteRAI;
    }

    public int getid() {
        return id;
    }

    public void setid(int id) {
        this.id = id;
    }
    /** Marks every counter as not available (empty). */
    public void setAllEmpty() {
        localAIS = "";
        localEOS = "";
        localLOS = "";
        localNOS = "";
        localRAI = "";
        period = "";
        remoteAIS = "";
        remoteEOS = "";
        remoteLOS = "";
        remoteNOS = "";
        remoteRAI = "";
    }
}
