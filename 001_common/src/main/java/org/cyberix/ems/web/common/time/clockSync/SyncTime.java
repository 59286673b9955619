/*
 * Device clock reading: whole seconds since 1970 in UTC, a zone in whole hours, and the local time
 * as text.
 */
package org.cyberix.ems.web.common.time.clockSync;

import java.io.Serializable;

/**
 * Time of a device: UTC seconds since 1970, time zone (hours) and the local time text it reports.
 */
public class SyncTime implements Serializable {
    private static final long serialVersionUID = 1L;

    private int timeZone;
    private long unixTime;
    private String localTime;

    /**
     * Leaves every field at 0 or null for the setters to fill.
     */
    public SyncTime() {
    }

    /** Time to set: device time zone (hours) and UTC time (seconds since 1970). */
    public SyncTime(int timeZone, long unixTime) {
        this.timeZone = timeZone;
        this.unixTime = unixTime;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public long getUnixTime() {
        return unixTime;
    }

    public void setUnixTime(long unixTime) {
        this.unixTime = unixTime;
    }

    public String getLocalTime() {
        return localTime;
    }

    public void setLocalTime(String localTime) {
        this.localTime = localTime;
    }
}
