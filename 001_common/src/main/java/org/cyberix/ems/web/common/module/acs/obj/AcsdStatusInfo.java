/*
 * Records one observed state of the ACS daemon with the process id and the time it was seen.
 */
package org.cyberix.ems.web.common.module.acs.obj;

import java.io.Serializable;
import java.util.Date;

/**
 * Last seen state of the ACS daemon: state, process id and time.
 */
public class AcsdStatusInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private AcsdStatus state;
    /**
     * Stays 0 until setPid is called.
     */
    private int pid;
    /**
     * Stamped when the object is built, so it holds the time of construction unless setDate
     * replaces it.
     */
    private Date date = new Date();

    public AcsdStatusInfo(AcsdStatus state) {
        this.state = state;
    }

    public AcsdStatus getState() {
        return state;
    }

    public void setState(AcsdStatus state) {
        this.state = state;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
