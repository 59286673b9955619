/*
 * Value object that pairs an access point MAC with a comment text and the time that text was last
 * set.
 */
package org.cyberix.ems.web.server.module.wireless.common.initAp;

import java.io.Serializable;

/**
 * A comment kept for an access point (by MAC) while it waits for initialization.
 */
public class APComment implements Serializable {
    private static final long serialVersionUID = -3960419270846105432L;

    private final String mac;
    private String comment;
    /**
     * Creation time in milliseconds, refreshed whenever the comment changes.
     */
    private long time = System.currentTimeMillis();

    public APComment(String mac, String comment) {
        this.mac = mac;
        this.comment = comment;
    }

    public String getMac() {
        return mac;
    }

    public String getComment() {
        return comment;
    }

    /**
     * Changing the text also refreshes the time, so getTime tells when the comment was last
     * edited.
     */
    public void setComment(String comment) {
        this.comment = comment;
        this.time = System.currentTimeMillis();
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "APComment[" + mac + ": " + comment + "]";
    }
}
