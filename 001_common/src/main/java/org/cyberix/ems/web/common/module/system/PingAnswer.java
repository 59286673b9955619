/*
 * Holds one ping sample as plain serializable data. time stays as given, ping is a double round
 * trip value, and avaliable tells whether the device answered; every field can be changed
 * afterwards through its setter.
 */
package org.cyberix.ems.web.common.module.system;

import java.io.Serializable;

/**
 * One ping result: when it was taken (ms), the round trip time and whether the device answered.
 */
public class PingAnswer implements Serializable {
    private static final long serialVersionUID = 1L;

    private long time;
    private double ping;
    private boolean avaliable;

    /**
     * Leaves ping at 0.0 and avaliable false, so a sample built from the time alone reads as
     * unanswered until the setters are called.
     */
    public PingAnswer(long time) {
        this.time = time;
    }

    public PingAnswer(long time, double ping, boolean avaliable) {
        this.time = time;
        this.ping = ping;
        this.avaliable = avaliable;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getPing() {
        return ping;
    }

    public void setPing(double ping) {
        this.ping = ping;
    }

    public boolean isAvaliable() {
        return avaliable;
    }

    public void setAvaliable(boolean avaliable) {
        this.avaliable = avaliable;
    }

    @Override
    public String toString() {
        return "PingAnswer{"
                + "time=" + time
                + ", ping=" + ping
                + ", avaliable=" + avaliable + "}";
    }
}
