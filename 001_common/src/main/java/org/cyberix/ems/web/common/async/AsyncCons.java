/*
 * Holds the process message kinds and the time limits, in milliseconds, that ProcessInfo's expiry
 * checks compare elapsed time against.
 */
package org.cyberix.ems.web.common.async;

/**
 * Constants of the asynchronous processes.
 */
public class AsyncCons {
    /** Kinds of process messages. */
    public enum MsgType {
        INFO,
        WARN,
        ERROR
    }

    /** How long a finished process is kept, ms. */
    public static final long COMPLETE_STORE_TIME = 60L * 60 * 1000;
    /** How long a failed process is kept, ms. */
    public static final long FAILED_STORE_TIME = 24L * 60 * 60 * 1000;
    /** Longest life of a running process, ms. */
    public static final long MAX_EXIST_TIME = 24L * 60 * 60 * 1000;

    /**
     * Private constructor, so no other class can create an instance of this constants holder.
     */
    private AsyncCons() {
    }

}
