/*
 * A result of an operation. The private constructor means only the nested Ok and Err can extend
 * it, so every Result is exactly one of the two. Callers test isOk or isErr, then call unwrap for
 * the value or getErr for the error.
 */
package org.cyberix.ems.web.common.action;

import java.io.Serializable;

/**
 * Result of an operation: a value ({@link Ok}) or an error ({@link Err}).
 *
 * @param <T> type of the value
 * @param <E> type of the error
 */
public abstract class Result<T, E extends Exception> implements Serializable {
    /**
     * Serializing a Result also serializes the value or error it holds, so that object must be
     * serializable too.
     */
    private static final long serialVersionUID = 1L;

    private Result() {
    }

    public abstract boolean isOk();

    public boolean isErr() {
        return !isOk();
    }

    /** The value; an Err throws IllegalStateException (with the error as cause). */
    public abstract T unwrap();

    /** The error, or null for an Ok. */
    public abstract E getErr();

    /** Successful result. */
    public static final class Ok<T, E extends Exception> extends Result<T, E> {
        private static final long serialVersionUID = 1L;
        /**
         * May be null. Ok(null) still reports isOk and unwraps to null.
         */
        private final T value;

        public Ok(T value) {
            this.value = value;
        }

        @Override
        public boolean isOk() {
            return true;
        }

        @Override
        public T unwrap() {
            return value;
        }

        @Override
        public E getErr() {
            return null;
        }

        @Override
        public String toString() {
            return "Ok(" + value + ")";
        }
    }

    /** Failed result. */
    public static final class Err<T, E extends Exception> extends Result<T, E> {
        private static final long serialVersionUID = 1L;
        private final E error;

        public Err(E error) {
            this.error = error;
        }

        @Override
        public boolean isOk() {
            return false;
        }

        @Override
        public T unwrap() {
            // The error is attached as the cause, so its message and stack trace stay visible in
            // the thrown exception.
            throw new IllegalStateException("unwrap() on an error result", error);
        }

        @Override
        public E getErr() {
            return error;
        }

        @Override
        public String toString() {
            return "Err(" + error + ")";
        }
    }
}
