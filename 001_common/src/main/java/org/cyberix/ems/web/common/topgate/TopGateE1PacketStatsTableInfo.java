/*
 * Serializable bean for one row of E1 packet counters: a set of packet and jitter-buffer counts
 * plus a period, all as Strings, and an int row id. Fields are filled by the setters or all
 * blanked at once by setAllEmpty, which the caller can use to present a row with empty text
 * instead of nulls.
 */
package org.cyberix.ems.web.common.topgate;

import java.io.Serializable;

/**
 * E1 channel packet statistics of a TopGate gateway (one row).
 */
public class TopGateE1PacketStatsTableInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Held as text with no numeric parsing, so the caller decides how each value is formatted;
     * empty means cleared by setAllEmpty, and null means never set.
     */
    private String interpolate;
    private String jitterOverflow;
    private String jitterUnderflow;
    private String lost;
    private String period;
    private String recover;
    private String resent;
    private String resync;
    private String slipAdd;
    private String slipRemove;
    /**
     * Stays 0 until setid is called; setAllEmpty does not change it.
     */
    private int id;

    public String getInterpolate() {
        return interpolate;
    }

    public void setInterpolate(String interpolate) {
        this.interpolate = interpolate;
    }

    public String getJitterOverflow() {
        return jitterOverflow;
    }

    public void setJitterOverflow(String jitterOverflow) {
        this.jitterOverflow = jitterOverflow;
    }

    public String getJitterUnderflow() {
        return jitterUnderflow;
    }

    public void setJitterUnderflow(String jitterUnderflow) {
        this.jitterUnderflow = jitterUnderflow;
    }

    public String getLost() {
        return lost;
    }

    public void setLost(String lost) {
        this.lost = lost;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getRecover() {
        return recover;
    }

    public void setRecover(String recover) {
        this.recover = recover;
    }

    public String getResent() {
        return resent;
    }

    public void setResent(String resent) {
        this.resent = resent;
    }

    public String getResync() {
        return resync;
    }

    public void setResync(String resync) {
        this.resync = resync;
    }

    public String getSlipAdd() {
        return slipAdd;
    }

    public void setSlipAdd(String slipAdd) {
        this.slipAdd = slipAdd;
    }

    public String getSlipRemove() {
        return slipRemove;
    }

    public void setSlipRemove(String slipRemove) {
        this.slipRemove = slipRemove;
    }

    public int getid() {
        return id;
    }

    public void setid(int id) {
        this.id = id;
    }
    /** Marks every counter as not available (empty). */
    public void setAllEmpty() {
        // Covers the ten String fields; a counter field added to the class has to be blanked here
        // too, or a cleared row will still carry its old value or null.
        interpolate = "";
        jitterOverflow = "";
        jitterUnderflow = "";
        lost = "";
        period = "";
        recover = "";
        resent = "";
        resync = "";
        slipAdd = "";
        slipRemove = "";
    }
}
