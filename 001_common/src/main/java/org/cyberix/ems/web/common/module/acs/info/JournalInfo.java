/*
 * Serializable record of one journal entry: a long id, the CPE serial number, an int hwcId, a
 * JournalType, a JournalState, a free-text info string and a time. Every setter stores its
 * argument as given.
 */
package org.cyberix.ems.web.common.module.acs.info;

import java.io.Serializable;
import java.util.Date;

import org.cyberix.ems.web.common.module.acs.info.inform.JournalType;
import org.cyberix.ems.web.common.module.acs.obj.JournalState;

/**
 * One record of the ACS journal (a CPE session).
 */
public class JournalInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private long id;
    private String serialNumber;
    /**
     * Only the number is kept, not a CpeHwClass, so resolving it to a class needs a separate
     * lookup.
     */
    private int hwcId;
    private JournalType type;
    private JournalState state;
    private String info;
    /**
     * Stored by reference, so changing the Date object later changes this record.
     */
    private Date time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getHwcId() {
        return hwcId;
    }

    public void setHwcId(int hwcId) {
        this.hwcId = hwcId;
    }

    public JournalType getType() {
        return type;
    }

    public void setType(JournalType type) {
        this.type = type;
    }

    public JournalState getState() {
        return state;
    }

    public void setState(JournalState state) {
        this.state = state;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
