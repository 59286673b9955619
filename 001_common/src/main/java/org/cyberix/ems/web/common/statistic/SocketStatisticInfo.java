/*
 * Keeps running counters for one socket handler. A caller marks the start of a request with
 * setStartDate and closes it with handleStat, which adds the elapsed milliseconds to the total and
 * to the maximum, bumps the request counter and clears the start mark. The free, started and note
 * fields are plain values set from outside. info and toString turn the state into text for
 * display; info spreads it over several lines.
 */
package org.cyberix.ems.web.common.statistic;

import java.io.Serializable;
import java.util.Date;

/**
 * Work statistics of one server socket handler (shown in the GUI's socket list).
 */
public class SocketStatisticInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private boolean free = true;
    private boolean started = false;
    private String note;
    /**
     * Set once when the object is built; no setter changes it later.
     */
    private Date createDate = new Date();
    /** Start of the request in work; null when idle. */
    private Date startDate;
    private Date lastDate;
    private long handleCounter = 0;
    private long totalWorkMs = 0;
    private long maxWorkMs = 0;
    private String lastInfo;

    /** Marks the start of a request. */
    public void setStartDate() {
        startDate = new Date();
    }

    /** Closes the request started by {@link #setStartDate()}: counts it and its work time. */
    public void handleStat(String info) {
        // One clock reading serves both the work time and lastDate, so the two agree exactly.
        Date now = new Date();
        // Without a preceding setStartDate the request is still counted but adds no work time.
        // Example: a start mark at T followed by handleStat 120 ms later adds 120 to totalWorkMs,
        // and raises maxWorkMs to 120 if it was lower.
        if (startDate != null) {
            long work = now.getTime() - startDate.getTime();
            totalWorkMs += work;
            if (work > maxWorkMs) {
                maxWorkMs = work;
            }
        }
        handleCounter++;
        lastDate = now;
        lastInfo = info;
        // Clearing the mark means a second handleStat without a new start counts only the request,
        // so the same interval is never added twice.
        startDate = null;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getLastDate() {
        return lastDate;
    }

    public long getHandleCounter() {
        return handleCounter;
    }

    public long getTotalWorkMs() {
        return totalWorkMs;
    }

    public long getMaxWorkMs() {
        return maxWorkMs;
    }

    public String getLastInfo() {
        return lastInfo;
    }

    /** Multi-line description. */
    public String info() {
        StringBuilder sb = new StringBuilder(256);
        sb.append("id = ").append(id);
        sb.append("\nfree = ").append(free);
        sb.append("\nstarted = ").append(started);
        sb.append("\ncreated = ").append(createDate);
        sb.append("\nrequest start = ").append(startDate);
        sb.append("\nlast request = ").append(lastDate);
        sb.append("\nrequests = ").append(handleCounter);
        sb.append("\ntotal work, ms = ").append(totalWorkMs);
        sb.append("\nmax work, ms = ").append(maxWorkMs);
        sb.append("\nnote = ").append(note);
        sb.append("\nlast = ").append(lastInfo);
        return sb.toString();
    }

    @Override
    public String toString() {
        return "[SocketStatisticInfo: id = " + id + "; free = " + free + "; started = " + started + "; requests = "
                + handleCounter + "; note = " + note + "]";
    }
}
