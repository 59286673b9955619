/*
 * Throttles client count alerts per AP: the latest count is stored as it changes, isSendReady
 * tells when the step has passed, and reset after a send clears the pending count and restarts the
 * clock, all under the object's lock.
 */
package org.cyberix.ems.web.common.module.wireless.common.change;

import java.io.Serializable;

import org.cyberix.ems.web.common.logger.ILogger;

/**
 * Per-AP state of the client count alerts sent to the GUI: the pending count (-1 when none) and
 * the time of the last send.
 */
public class AssociateClientsObj implements Serializable {
    private static final long serialVersionUID = 1L;
    private int clientCount;
    /**
     * Starts at construction, so the first send waits a full step.
     */
    private long lastSendTime = System.currentTimeMillis();

    public AssociateClientsObj(int clientCount) {
        this.clientCount = clientCount;
    }

    public synchronized int getClientCount() {
        return clientCount;
    }

    /** Stores the newest count, to be sent when the step has passed. */
    public synchronized void setClientSize(int clientSize) {
        this.clientCount = clientSize;
    }

    /**
     * True when at least stepSec seconds passed since the last send.
     */
    public synchronized boolean isSendReady(int stepSec, ILogger logger) {
        // Multiplying by 1000L keeps the product a long; with stepSec 30 this is ready once 30000
        // ms have passed.
        return System.currentTimeMillis() - lastSendTime >= stepSec * 1000L;
    }

    /** Marks a send: no pending count, step starts now. */
    public synchronized void reset() {
        clientCount = -1;
        lastSendTime = System.currentTimeMillis();
    }
}
