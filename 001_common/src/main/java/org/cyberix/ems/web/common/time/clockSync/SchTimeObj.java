/*
 * Pairs a device time with a server time for comparison. The device side is a SyncTime, and the
 * server side is a Calendar, which carries its own time zone along with the instant.
 */
package org.cyberix.ems.web.common.time.clockSync;

import java.util.Calendar;
import java.io.Serializable;

/**
 * Time of a device and of the server at one moment.
 */
public class SchTimeObj implements Serializable {
    private static final long serialVersionUID = 1L;

    private SyncTime deviceTime;
    private Calendar emsServerTime;

    public SyncTime getDeviceTime() {
        return deviceTime;
    }

    public void setDeviceTime(SyncTime deviceTime) {
        this.deviceTime = deviceTime;
    }

    public Calendar getEmsServerTime() {
        return emsServerTime;
    }

    public void setEmsServerTime(Calendar emsServerTime) {
        this.emsServerTime = emsServerTime;
    }
}
