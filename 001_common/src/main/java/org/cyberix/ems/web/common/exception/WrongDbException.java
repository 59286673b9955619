/*
 * Reports database failures, optionally prefixing the message with the database or pool name in
 * brackets; checkError always treats it as a real fault.
 */
package org.cyberix.ems.web.common.exception;

/**
 * Database access error.
 */
public class WrongDbException extends CyberixException {
    private static final long serialVersionUID = 1L;

    public WrongDbException(Throwable cause, Object... msg) {
        super(cause, msg);
    }

    public WrongDbException(int code, Object... msg) {
        super(code, msg);
    }

    /** Error of the named database (or pool) caused by the throwable. */
    public WrongDbException(String dbName, Throwable cause, Object... msg) {
        // The parts are joined first, so ("main", e, "timeout ", 5) gives "[main] timeout 5".
        super(cause, "[", dbName, "] ", concat(msg));
    }

    /**
     * @param dbName name of the database or pool
     * @param code   vendor error code
     * @param msg    message parts
     */
    public WrongDbException(String dbName, int code, Object... msg) {
        super(code, "[", dbName, "] ", concat(msg));
    }
}
