/*
 * Parameters of the time setting commands: a SyncTime for the device and a shift in minutes, which
 * is 0 until set. Both are plain fields with no checks, and the device time stays null when not
 * given.
 */
package org.cyberix.ems.web.common.time.clockSync;

import org.cyberix.ems.web.common.command.Function;

/**
 * Function of the time setting commands: device time and the shift to apply (minutes).
 */
public class SyncTimeFunction extends Function {
    private static final long serialVersionUID = 1L;

    private int deltaTimeMin;
    private SyncTime deviceTime;

    public int getDeltaTimeMin() {
        return deltaTimeMin;
    }

    public void setDeltaTimeMin(int deltaTimeMin) {
        this.deltaTimeMin = deltaTimeMin;
    }

    public SyncTime getDeviceTime() {
        return deviceTime;
    }

    public void setDeviceTime(SyncTime deviceTime) {
        this.deviceTime = deviceTime;
    }

}
