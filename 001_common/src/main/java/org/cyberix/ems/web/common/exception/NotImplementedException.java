/*
 * Signals an unsupported operation, joining the message parts and taking the cause's code when the
 * cause is a CyberixException.
 */
package org.cyberix.ems.web.common.exception;

/**
 * The operation is not implemented for this object.
 */
public class NotImplementedException extends CyberixException {
    private static final long serialVersionUID = 1L;

    public NotImplementedException(Throwable cause, Object... msg) {
        super(cause, msg);
    }
}
