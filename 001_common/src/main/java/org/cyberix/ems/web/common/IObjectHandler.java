/*
 * Abstract base holding a title and an enable flag. Subclasses supply handle and clone, and
 * toString shows the title, which is null when unset.
 */
package org.cyberix.ems.web.common;

import org.cyberix.ems.web.common.exception.CyberixException;

/**
 * A handler of objects of one kind (alerts, devices to ping, ...), run by the handler pools.
 * Each pool thread works with its own clone.
 *
 * @param <R> result of handling one object
 * @param <P> object handled
 */
public abstract class IObjectHandler<R, P> implements Cloneable {

    private String title;
    /**
     * Handlers start enabled.
     */
    private boolean enableHandler = true;

    protected IObjectHandler() {
    }

    /** Handles one object. */
    public abstract R handle(P params) throws CyberixException;

    /** A new handler with the same settings, for another pool thread. */
    @Override
    public abstract IObjectHandler<R, P> clone();

    /** Counters of the handler for the administrator. */
    public String getParamsInfo() {
        // The default reports nothing; subclasses override it to add counters.
        return "";
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public boolean isEnableHandler() { return enableHandler; }
    public void setEnableHandler(boolean enableHandler) { this.enableHandler = enableHandler; }

    @Override
    public String toString() {
        return title;
    }
}
