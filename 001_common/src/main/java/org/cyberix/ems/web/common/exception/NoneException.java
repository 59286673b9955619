/*
 * Signals that nothing was found, joining the message parts and taking the cause's code when the
 * cause is a CyberixException.
 */
package org.cyberix.ems.web.common.exception;

/**
 * Nothing found (no object, no version, ...).
 */
public class NoneException extends CyberixException {
    private static final long serialVersionUID = 1L;

    public NoneException(Throwable cause, Object... msg) {
        super(cause, msg);
    }
}
