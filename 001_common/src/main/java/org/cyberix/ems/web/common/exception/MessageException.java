/*
 * Carries a user-facing message through the CyberixException constructors and adds no state of its
 * own.
 */
package org.cyberix.ems.web.common.exception;

/**
 * An error whose message is shown to the user as is.
 */
public class MessageException extends CyberixException {
    private static final long serialVersionUID = 1L;

    public MessageException(String message) {
        super(message);
    }

    public MessageException(Throwable cause) {
        super(cause);
    }

    public MessageException(Object... msg) {
        // The null here is taken as the cause, so the parts are joined with no cause and the code
        // stays 0.
        super(null, msg);
    }

    public MessageException(Throwable cause, Object... msg) {
        super(cause, msg);
    }

    public MessageException(String message, Throwable cause) {
        super(message, cause);
    }
}
