/*
 * Puts autonomous messages on a client queue without ever blocking the caller.
 */
package org.cyberix.ems.web.server.module.tl1.message;

import java.util.concurrent.BlockingQueue;

import org.cyberix.ems.web.server.LogWriter;

/**
 * Hands autonomous messages to a client queue; a message is dropped (and logged) when the queue
 * is full.
 */
public class Tl1AutonomousMessageProcessor {

    private final BlockingQueue<Tl1AutonomousMessage> queue;

    public Tl1AutonomousMessageProcessor(BlockingQueue<Tl1AutonomousMessage> queue) {
        this.queue = queue;
    }

    /**
     * @param message the message
     * @return true when queued
     */
    public boolean process(Tl1AutonomousMessage message) {
        // A null queue or message returns false without logging.
        if (queue == null || message == null) {
            return false;
        }
        // offer returns at once and gives false when the queue is full, so a full queue drops the
        // message instead of waiting.
        boolean queued = queue.offer(message);
        if (!queued) {
            LogWriter.tl1.error("TL1 autonomous queue is full, message dropped: %s", message);
        }
        return queued;
    }
}
