/*
 * Holds one row of E1 channel state values for a TopGate gateway as a serializable bean keyed by
 * an integer id. Every value except id is kept as a String exactly as set, so callers do any
 * formatting or conversion themselves. setAllEmpty resets all the string values to "" in one call
 * and leaves id untouched, so a row keeps its index while showing no data.
 */
package org.cyberix.ems.web.common.topgate;

import java.io.Serializable;

/**
 * E1 channel state parameters of a TopGate gateway (one row).
 */
public class TopGateE1StateParamsTableInfo implements Serializable {
    /**
     * Fixed serialization id, so serialized rows stay readable on the other side as long as the
     * field set stays compatible; fields added later come back with their default values.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Row index; an int that defaults to 0 and is not changed by setAllEmpty.
     */
    private int id;
    private String averagingTime;
    private String delay;
    private String gap;
    private String jitterBuffer;
    private String keyframeInterval;
    private String packetSize;
    private String queueLenght;
    private String realBufferDelay;
    private String speedRegulator;
    private String textStatus;

    /**
     * Accessors keep the field name unchanged, so the pair is getid and setid rather than getId
     * and setId.
     */
    public int getid() {
        return id;
    }

    public void setid(int id) {
        this.id = id;
    }

    public String getAveragingTime() {
        return averagingTime;
    }

    public void setAveragingTime(String averagingTime) {
        this.averagingTime = averagingTime;
    }

    public String getDelay() {
        return delay;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public String getGap() {
        return gap;
    }

    public void setGap(String gap) {
        this.gap = gap;
    }

    public String getJitterBuffer() {
        return jitterBuffer;
    }

    public void setJitterBuffer(String jitterBuffer) {
        this.jitterBuffer = jitterBuffer;
    }

    public String getKeyframeInterval() {
        return keyframeInterval;
    }

    public void setKeyframeInterval(String keyframeInterval) {
        this.keyframeInterval = keyframeInterval;
    }

    public String getPacketSize() {
        return packetSize;
    }

    public void setPacketSize(String packetSize) {
        this.packetSize = packetSize;
    }

    public String getQueueLenght() {
        return queueLenght;
    }

    public void setQueueLenght(String queueLenght) {
        this.queueLenght = queueLenght;
    }

    public String getRealBufferDelay() {
        return realBufferDelay;
    }

    public void setRealBufferDelay(String realBufferDelay) {
        this.realBufferDelay = realBufferDelay;
    }

    public String getSpeedRegulator() {
        return speedRegulator;
    }

    public void setSpeedRegulator(String speedRegulator) {
        this.speedRegulator = speedRegulator;
    }

    public String getTextStatus() {
        return textStatus;
    }

    public void setTextStatus(String textStatus) {
        this.textStatus = textStatus;
    }
    /** Marks every counter as not available (empty). */
    public void setAllEmpty() {
        // Uses "" rather than null, so after a reset every value can be read as a string without a
        // null check; before any setter or reset the fields are still null.
        averagingTime = "";
        delay = "";
        gap = "";
        jitterBuffer = "";
        keyframeInterval = "";
        packetSize = "";
        queueLenght = "";
        realBufferDelay = "";
        speedRegulator = "";
        textStatus = "";
    }
}
