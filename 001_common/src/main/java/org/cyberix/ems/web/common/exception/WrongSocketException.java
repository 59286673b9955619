/*
 * Reports socket read or write failures, joining the message parts and taking the code of a
 * CyberixException cause.
 */
package org.cyberix.ems.web.common.exception;

/**
 * Socket read/write error.
 */
public class WrongSocketException extends CyberixException {
    private static final long serialVersionUID = 1L;

    public WrongSocketException(Throwable cause, Object... msg) {
        super(cause, msg);
    }
}
