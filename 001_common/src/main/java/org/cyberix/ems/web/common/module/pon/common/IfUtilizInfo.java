/*
 * Holds the measured load of one interface as a plain serializable bean. A name and an index
 * identify the interface, two long rates and two float shares give the received and sent load, and
 * each value is only stored and returned.
 */
package org.cyberix.ems.web.common.module.pon.common;

import java.io.Serializable;

/**
 * Load of one interface of the PP4X: received and sent rate, in kbit/s and percent.
 */
public class IfUtilizInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ifName;
    /**
     * Starts at -1 so that a record whose index was never set can be told apart from a set one.
     */
    private int ifIndex = -1;
    /**
     * No setter checks or converts its value, so the caller must supply each value in the units
     * the class comment names.
     */
    private long inRate;
    private long outRate;
    private float inUtiliz;
    private float outUtiliz;

    public IfUtilizInfo() {
    }

    public String getIfName() {
        return ifName;
    }

    public void setIfName(final String ifName) {
        this.ifName = ifName;
    }

    public int getIfIndex() {
        return ifIndex;
    }

    public void setIfIndex(final int ifIndex) {
        this.ifIndex = ifIndex;
    }

    public long getInRate() {
        return inRate;
    }

    public void setInRate(final long inRate) {
        this.inRate = inRate;
    }

    public long getOutRate() {
        return outRate;
    }

    public void setOutRate(final long outRate) {
        this.outRate = outRate;
    }

    public float getInUtiliz() {
        return inUtiliz;
    }

    public void setInUtiliz(final float inUtiliz) {
        this.inUtiliz = inUtiliz;
    }

    public float getOutUtiliz() {
        return outUtiliz;
    }

    public void setOutUtiliz(final float outUtiliz) {
        this.outUtiliz = outUtiliz;
    }
}
