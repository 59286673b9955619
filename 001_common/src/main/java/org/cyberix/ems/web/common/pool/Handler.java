/*
 * Base for pool workers: subclasses implement handle, and start and stop set and clear an active
 * flag.
 */
package org.cyberix.ems.web.common.pool;

/**
 * Worker of a {@link HandlersPool}: turns one request into one result. A handler does its work
 * only while active (between {@link #start()} and {@link #stop()}).
 *
 * @param <T> request type
 * @param <R> result type
 */
public abstract class Handler<T, R> {
    /**
     * volatile, so a change made by start or stop in one thread is seen by another thread calling
     * isActive; handle does not check the flag itself.
     */
    private volatile boolean active = false;
    /**
     * Defaults to the simple name of the concrete subclass, because getClass runs on the object
     * being created.
     */
    private String name = getClass().getSimpleName();

    /** Handles one request. */
    public abstract R handle(T obj);

    public void start() {
        active = true;
    }

    public void stop() {
        active = false;
    }

    public boolean isActive() {
        return active;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
