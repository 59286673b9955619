/*
 * Reports an exhausted DB pool with no cause; as a WrongDbException, checkError counts it as a
 * real fault.
 */
package org.cyberix.ems.web.common.exception;

/**
 * No free connection is left in a DB pool.
 */
public class TooManyConnectionsException extends WrongDbException {
    private static final long serialVersionUID = 1L;

    public TooManyConnectionsException(Object... msg) {
        super(null, msg);
    }
}
