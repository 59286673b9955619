/*
 * Holds one scheduled ONT firmware update: the scheduler task id, the ONT serial, its slot,
 * channel and config id, and the firmware file name. All fields are plain values set through
 * setters.
 */
package org.cyberix.ems.web.common.module.pon.gpon.ltp;

import java.io.Serializable;

/**
 * An ONT firmware update queued in the device scheduler.
 */
public class UpdateSchedulerInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Numeric ids start at -1 and the strings at null, so an entry that was never filled shows -1
     * for every id.
     */
    private int taskID = -1;
    private String serial;
    private int slot = -1;
    private int cfgChan = -1;
    private int cfgId = -1;
    private String filename;

    public UpdateSchedulerInfo() {
    }

    public int getTaskID() {
        return taskID;
    }

    public void setTaskID(final int taskID) {
        this.taskID = taskID;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(final String serial) {
        this.serial = serial;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(final int slot) {
        this.slot = slot;
    }

    public int getCfgChan() {
        return cfgChan;
    }

    public void setCfgChan(final int cfgChan) {
        this.cfgChan = cfgChan;
    }

    public int getCfgId() {
        return cfgId;
    }

    public void setCfgId(final int cfgId) {
        this.cfgId = cfgId;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(final String filename) {
        this.filename = filename;
    }
}
