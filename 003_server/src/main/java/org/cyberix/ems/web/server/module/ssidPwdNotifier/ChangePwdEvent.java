/*
 * Holds the result of one password change attempt on one object: its name, MAC, id, success flag,
 * description, time, task id and SSID. Equality and hashing use wpObjId alone, so hash-based
 * collections treat two events for the same object as one element, whatever their outcome or time.
 * SsidPwdChangeEvents relies on this so that a newer event replaces an older one for the same
 * object.
 */
package org.cyberix.ems.web.server.module.ssidPwdNotifier;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

public class ChangePwdEvent {

    private String wpObjName;
    private String wpObjMac;
    private int wpObjId;
    private boolean successChange;
    private String eventDescription;
    private LocalDateTime eventTime;
    private int taskId;
    private String ssidName;


    public String getSsidName() {
        return ssidName;
    }

    public void setSsidName(String ssidName) {
        this.ssidName = ssidName;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getTaskId() {
        return taskId;
    }

    public boolean isSuccessChange() {
        return successChange;
    }

    public void setSuccessChange(boolean successChange) {
        this.successChange = successChange;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public void setEventDescription(String eventDescription) {
        this.eventDescription = eventDescription;
    }

    public LocalDateTime getEventTime() {
        return eventTime;
    }

    /**
     * eventTime must be set before this is called. Gives day-month-year and 24-hour hours:minutes,
     * with seconds dropped.
     */
    public String getEventTimeFormatted() {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm");
        return eventTime.format(formatter);
    }

    public void setEventTime(LocalDateTime eventTime) {
        this.eventTime = eventTime;
    }


    public String getWpObjName() {
        return wpObjName;
    }

    public void setWpObjName(String wpObjName) {
        this.wpObjName = wpObjName;
    }

    public String getWpObjMac() {
        return wpObjMac;
    }

    public void setWpObjMac(String wpObjMac) {
        this.wpObjMac = wpObjMac;
    }

    public int getWpObjId() {
        return wpObjId;
    }

    public void setWpObjId(int wpObjId) {
        this.wpObjId = wpObjId;
    }


    /**
     * Only wpObjId counts. For example, a failed and a successful event for object 7 are equal, so
     * a set keeps just one of them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ChangePwdEvent that = (ChangePwdEvent) o;
        return wpObjId == that.wpObjId;
    }

    /**
     * Must match equals: it hashes the same single field.
     */
    @Override
    public int hashCode() {
        return Objects.hash(wpObjId);
    }

    @Override
    public String toString() {
        return "ChangePwdEvent{" +
                "wpObjName='" + wpObjName + '\'' +
                ", wpObjMac='" + wpObjMac + '\'' +
                ", wpObjId=" + wpObjId +
                ", successChange=" + successChange +
                ", eventDescription='" + eventDescription + '\'' +
                ", eventTime=" + eventTime +
                '}';
    }

}
