/*
 * Flags a session that must log in again; setCode runs after super, so 4003 always replaces any
 * code copied from a CyberixException cause.
 */
package org.cyberix.ems.web.common.exception;

/**
 * The session is unknown or broken: the client must log in again (code 4003).
 */
public class NeedAuthException extends CyberixException {
    private static final long serialVersionUID = 1L;

    public static final int CODE = 4003;

    public NeedAuthException(Throwable cause, Object... msg) {
        super(cause, msg);
        setCode(CODE);
    }
}
