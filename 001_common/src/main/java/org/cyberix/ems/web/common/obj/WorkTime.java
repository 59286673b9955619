/*
 * Holds a duration in whole seconds and prints it as days plus the hours, minutes and seconds of
 * the day.
 */
package org.cyberix.ems.web.common.obj;

/**
 * A duration in seconds shown as days and time.
 */
public class WorkTime implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private long seconds;

    public WorkTime(long seconds) {
        this.seconds = seconds;
    }

    @Override
    public String toString() {
        long s = seconds;
        // For 90061 seconds this gives 1 day, 1 hour, 1 minute and 1 second, shown as 1d 01:01:01;
        // the days are not wrapped.
        return String.format("%dd %02d:%02d:%02d", s / 86400, (s / 3600) % 24, (s / 60) % 60, s % 60);
    }

    public long getSeconds() {
        return seconds;
    }

    public void setSeconds(long seconds) {
        this.seconds = seconds;
    }

}
