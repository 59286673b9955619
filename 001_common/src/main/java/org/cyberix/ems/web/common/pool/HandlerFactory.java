/*
 * Base for factories that make handlers: subclasses implement getHandler, and the name defaults to
 * the simple name of the concrete subclass.
 */
package org.cyberix.ems.web.common.pool;

/**
 * Makes the handlers of a {@link HandlersPool}.
 *
 * @param <T> request type
 * @param <R> result type
 */
public abstract class HandlerFactory<T, R> {
    private String name = getClass().getSimpleName();

    /** A new handler (each pool worker gets its own). */
    public abstract Handler<T, R> getHandler();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
