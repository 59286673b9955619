/*
 * Plain serializable holder for one stored syslog message. The sender is kept both as a host name
 * and as an IP text, and two times are kept: the one the device put in the message and the time of
 * receipt. Every field is set and read through a plain setter and getter with no checks, so unset
 * fields stay null, or 0 for facility and id.
 */
package org.cyberix.ems.web.common.syslog;

import java.util.Date;
import java.io.Serializable;
import org.cyberix.ems.web.common.alert.EventPriority;

/**
 * Syslog message stored by the server.
 */
public class SyslogMessCyberix implements Serializable {
    private static final long serialVersionUID = 1L;

    private Date deviceReportedTime;
    private int facility;
    private String fromHost;
    private String fromHostIp;
    private long id;
    private String message;
    /**
     * Holds a SyslogPriority constant rather than a raw number; SyslogPriority.getByNumber
     * converts a raw severity and gives null for an unknown one.
     */
    private SyslogPriority priority;
    private Date receivedAt;
    private String sysLogTag;

    public Date getDeviceReportedTime() {
        return deviceReportedTime;
    }

    public void setDeviceReportedTime(Date deviceReportedTime) {
        this.deviceReportedTime = deviceReportedTime;
    }

    public int getFacility() {
        return facility;
    }

    public void setFacility(int facility) {
        this.facility = facility;
    }

    public String getFromHost() {
        return fromHost;
    }

    public void setFromHost(String fromHost) {
        this.fromHost = fromHost;
    }

    public String getFromHostIp() {
        return fromHostIp;
    }

    public void setFromHostIp(String fromHostIp) {
        this.fromHostIp = fromHostIp;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public SyslogPriority getPriority() {
        return priority;
    }

    public void setPriority(SyslogPriority priority) {
        this.priority = priority;
    }

    public Date getReceivedAt() {
        return receivedAt;
    }

    public void setReceivedAt(Date receivedAt) {
        this.receivedAt = receivedAt;
    }

    public String getSysLogTag() {
        return sysLogTag;
    }

    public void setSysLogTag(String sysLogTag) {
        this.sysLogTag = sysLogTag;
    }
}
